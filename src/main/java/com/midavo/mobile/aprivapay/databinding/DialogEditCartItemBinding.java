/*
 * Declares the typed handle to an edit-item dialog. It holds plain view references for the
 * toolbar, the quantity field with its add and subtract buttons, a tax list with its label, and
 * the positive and negative actions. The name, description and price sections are not views but
 * nested bindings of included layouts, so their inner views are reached through those objects. All
 * twelve references are final and are set once by the constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.midavo.mobile.aprivapay.widgets.QuantityEditText;

public abstract class DialogEditCartItemBinding extends ViewDataBinding {
  public final Button addButton;

  /**
   * A nested binding, not a view. Its own fields expose the description section's views.
   */
  public final EditCartDescIncBinding descriptionInclude;

  /**
   * A nested binding for the name section, reached the same way.
   */
  public final EditCartNameIncBinding nameInclude;

  public final Toolbar editCartToolbar;

  /**
   * A nested binding for the price section.
   */
  public final EditCartPriceIncBinding priceInclude;

  public final TextView labelQuantity;

  public final TextView negativeButton;

  public final TextView positiveButton;

  public final QuantityEditText quantityField;

  public final Button subtractButton;

  public final RecyclerView taxList;

  public final TextView taxListLabel;

  /**
   * The order of the parameters is the contract the subclass follows when it casts its slot array.
   * Moving a parameter would shift every later field.
   */
  protected DialogEditCartItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button addButton, EditCartDescIncBinding descriptionInclude,
      EditCartNameIncBinding nameInclude, Toolbar editCartToolbar,
      EditCartPriceIncBinding priceInclude, TextView labelQuantity, TextView negativeButton,
      TextView positiveButton, QuantityEditText quantityField, Button subtractButton,
      RecyclerView taxList, TextView taxListLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addButton = addButton;
    this.descriptionInclude = descriptionInclude;
    this.nameInclude = nameInclude;
    this.editCartToolbar = editCartToolbar;
    this.priceInclude = priceInclude;
    this.labelQuantity = labelQuantity;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.quantityField = quantityField;
    this.subtractButton = subtractButton;
    this.taxList = taxList;
    this.taxListLabel = taxListLabel;
  }
}
