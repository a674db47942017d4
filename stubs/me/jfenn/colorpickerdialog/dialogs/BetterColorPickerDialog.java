package me.jfenn.colorpickerdialog.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

/**
 * Replacement for the unserved me.jfenn ColorPickerDialog library (own code, written from its
 * callers): a dialog with a row of preset swatches and, unless the pickers are cleared, red,
 * green and blue sliders (and alpha when enabled). OK hands the chosen colour to the listener.
 */
public class BetterColorPickerDialog extends DialogFragment {
    private String title;
    private int color = Color.BLACK;
    private boolean alphaEnabled = true;
    private boolean showPickers = true;
    private int[] presets = new int[0];
    private float cornerRadiusDp = 0f;
    private OnColorPickedListener<BetterColorPickerDialog> listener;

    private View preview;
    private TextView hexText;
    private final SeekBar[] sliders = new SeekBar[4];

    public BetterColorPickerDialog withTitle(String title) {
        this.title = title;
        return this;
    }

    /** Drops the slider pickers, so only the presets are offered. */
    public BetterColorPickerDialog clearPickers() {
        showPickers = false;
        return this;
    }

    public BetterColorPickerDialog withColor(int color) {
        this.color = color;
        return this;
    }

    public BetterColorPickerDialog withAlphaEnabled(boolean enabled) {
        alphaEnabled = enabled;
        if (!enabled) {
            color = color | 0xFF000000;
        }
        return this;
    }

    public BetterColorPickerDialog withPresets(int... presets) {
        this.presets = presets != null ? presets : new int[0];
        return this;
    }

    /** Corner radius of the swatches, in dp. */
    public BetterColorPickerDialog withCornerRadius(float radiusDp) {
        cornerRadiusDp = radiusDp;
        return this;
    }

    public BetterColorPickerDialog withListener(OnColorPickedListener<BetterColorPickerDialog> listener) {
        this.listener = listener;
        return this;
    }

    public int getColor() {
        return color;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        preview = new View(context);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        hexText = new TextView(context);
        hexText.setGravity(Gravity.CENTER);
        root.addView(hexText);

        if (presets.length > 0) {
            GridLayout grid = new GridLayout(context);
            grid.setColumnCount(Math.min(presets.length, 6));
            int size = (int) (40 * density);
            int margin = (int) (4 * density);
            for (final int preset : presets) {
                View swatch = new View(context);
                swatch.setBackground(swatchDrawable(preset, cornerRadiusDp * density));
                swatch.setContentDescription(hex(preset));
                swatch.setOnClickListener(v -> setColor(preset));
                GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                lp.width = size;
                lp.height = size;
                lp.setMargins(margin, margin, margin, margin);
                grid.addView(swatch, lp);
            }
            root.addView(grid);
        }

        if (showPickers) {
            for (int i = alphaEnabled ? 0 : 1; i < 4; i++) {
                SeekBar bar = new SeekBar(context);
                bar.setMax(255);
                final int channel = i;
                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            int shift = 24 - channel * 8;
                            setColor((color & ~(0xFF << shift)) | (progress << shift));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                sliders[i] = bar;
                root.addView(bar);
            }
        }
        setColor(color);

        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(root)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onColorPicked(this, color);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void setColor(int newColor) {
        color = alphaEnabled ? newColor : (newColor | 0xFF000000);
        if (preview != null) {
            preview.setBackground(swatchDrawable(color, cornerRadiusDp * getResources().getDisplayMetrics().density));
            hexText.setText(hex(color));
        }
        for (int i = 0; i < 4; i++) {
            if (sliders[i] != null) {
                sliders[i].setProgress((color >>> (24 - i * 8)) & 0xFF);
            }
        }
    }

    private static GradientDrawable swatchDrawable(int color, float radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }

    private String hex(int color) {
        return alphaEnabled ? String.format(Locale.US, "#%08X", color) : String.format(Locale.US, "#%06X", color & 0xFFFFFF);
    }
}
