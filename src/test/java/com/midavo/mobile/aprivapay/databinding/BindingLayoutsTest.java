/*
 * Walks every layout the generated data-binding mapper knows and inflates each one through
 * DataBindingUtil. Each layout is inflated in the activity's own configuration and, where the
 * mapper also knows a sw600dp-land variant, again in a context overridden to that configuration.
 * Each inflation must return a binding of the class named after the layout, use the variant's own
 * Impl class where one exists, and leave no public view or nested-binding field null. Fields
 * marked @Nullable, or handed a literal null by the Impl constructor, are excused; both sets are
 * found by reading class files with ASM. Faults are collected, not thrown, so one run reports
 * every broken layout at once.
 */
package com.midavo.mobile.aprivapay.databinding;

import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.util.SparseIntArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import org.robolectric.RuntimeEnvironment;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.DataBinderMapperImpl;
import com.midavo.mobile.aprivapay.users.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.List;
import java.util.Set;

/** Every layout the data binder maps inflates through DataBindingUtil into its binding, in each of its configurations. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    @Test
    public void everyBindingLayoutInflatesWithTheViewsItsBindingNeeds() throws Exception {
        // The theme from the manifest; the hosting activity and the landscape wrapper both use it
        // so that theme attributes in the layouts resolve.
        int appTheme = RuntimeEnvironment.getApplication().getApplicationInfo().theme;
        AppCompatActivity activity = startThemed(appTheme);
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        // layoutIdMap is a private static field of the generated mapper, so it is read
        // reflectively with get(null); its keys are the layout resource ids that have bindings.
        Field mapField = DataBinderMapperImpl.class.getDeclaredField("layoutIdMap");
        mapField.setAccessible(true);
        SparseIntArray layoutIdMap = (SparseIntArray) mapField.get(null);

        // Copying the activity's configuration keeps density, locale and the rest, and only the
        // screen fields change: a smallest width of 600 meets the sw600dp qualifier, and 960 by
        // 600 in landscape meets land.
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.smallestScreenWidthDp = 600;
        land.screenWidthDp = 960;
        land.screenHeightDp = 600;
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The override must be applied before the wrapper's resources are first used, so that
        // LayoutInflater.from(landContext) in check resolves each layout id to its
        // layout-sw600dp-land file.
        ContextThemeWrapper landContext = new ContextThemeWrapper(activity, appTheme);
        landContext.applyOverrideConfiguration(land);

        List<String> faults = new ArrayList<>();
        int checked = 0;
        for (int i = 0; i < layoutIdMap.size(); i++) {
            int layoutId = layoutIdMap.keyAt(i);
            String name = activity.getResources().getResourceEntryName(layoutId);
            checked += check(activity, "layout", name, layoutId, mapper, faults);
            // The mapper resolves the root view's tag of the sw600dp-land file ("_0") to a layout
            // id, or to 0 when that file does not exist; only a nonzero answer leads to a second
            // inflation in landContext.
            if (mapper.getLayoutId("layout-sw600dp-land/" + name + "_0") != 0) {
                checked += check(landContext, "layout-sw600dp-land", name, layoutId, mapper, faults);
            }
        }
        // check always returns 1, so checked counts inflations rather than layouts: a layout with
        // a landscape variant counts twice.
        assertTrue(faults.size() + " of " + checked + " layouts fail:\n" + String.join("\n", faults), faults.isEmpty());
        // A floor on the map's size guards the first assertion, which would pass with nothing
        // checked if the reflective read found an empty map.
        assertTrue("the mapper lists " + layoutIdMap.size() + " layouts", layoutIdMap.size() >= 100);
    }

    /** A Hilt activity of the app hosts the layouts' fragments, as on a device. */
    private static AppCompatActivity startThemed(int theme) {
        // The theme is set on the controller's activity before create(), so it is in force when
        // onCreate inflates the activity's content; only create() runs, so the activity is neither
        // started nor resumed.
        org.robolectric.android.controller.ActivityController<UserActivity> c =
                Robolectric.buildActivity(UserActivity.class);
        c.get().setTheme(theme);
        return c.create().get();
    }

    /**
     * Inflates one layout in one context and appends any fault to faults. It returns 1 whether or
     * not a fault was found, and any Throwable from inflation or reflection becomes a fault too.
     */
    private static int check(android.content.Context context, String folder, String name, int layoutId,
                             DataBinderMapperImpl mapper, List<String> faults) {
        String where = folder + "/" + name;
        try {
            // The binding class is named from the layout name in this test's package, so
            // "fragment_sale_home" gives FragmentSaleHomeBinding; a missing class lands in the
            // catch below as a fault.
            Class<?> bindingClass = Class.forName(BindingLayoutsTest.class.getPackage().getName() + "." + camel(name) + "Binding");
            // A <merge> layout binds only into a parent it is added to.
            boolean merge = isMerge(context, layoutId);
            // A fresh FrameLayout parent gives the root its layout params; attaching to it is
            // asked for only when the root is a merge tag.
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutId,
                    new FrameLayout(context), merge);
            if (binding == null) {
                faults.add(where + ": no binding");
                return 1;
            }
            if (!bindingClass.isInstance(binding)) {
                faults.add(where + ": " + binding.getClass().getSimpleName() + " is no " + bindingClass.getSimpleName());
                return 1;
            }
            // For ActivityUserBinding, this is ActivityUserBindingImpl in the default folder and
            // ActivityUserBindingSw600dpLandImpl in layout-sw600dp-land.
            String wantedImpl = bindingClass.getSimpleName() + (folder.equals("layout") ? "" : "Sw600dpLand") + "Impl";
            try {
                // This call only probes whether the variant Impl class exists; when it is absent,
                // the catch below skips the comparison.
                Class.forName(bindingClass.getName().replace(bindingClass.getSimpleName(), wantedImpl));
                if (!binding.getClass().getSimpleName().equals(wantedImpl)) {
                    faults.add(where + ": got " + binding.getClass().getSimpleName() + ", not " + wantedImpl);
                }
            } catch (ClassNotFoundException noVariantImpl) {
                // one binding class serves every configuration of this layout
            }
            // The names excused from the null check: fields marked @Nullable, plus fields the
            // chosen Impl passes a literal null.
            Set<String> nullable = nullableFields(bindingClass);
            nullable.addAll(fieldsLeftNull(binding.getClass(), bindingClass));
            for (Field f : bindingClass.getDeclaredFields()) {
                // Only public instance fields are checked; static fields of the binding are
                // skipped.
                if (!Modifier.isPublic(f.getModifiers()) || Modifier.isStatic(f.getModifiers())) continue;
                // Included layouts surface as nested ViewDataBinding fields, so these fields are
                // held to the same rule as views.
                boolean viewLike = View.class.isAssignableFrom(f.getType()) || ViewDataBinding.class.isAssignableFrom(f.getType());
                if (viewLike && !nullable.contains(f.getName()) && f.get(binding) == null) {
                    faults.add(where + ": " + f.getName() + " not set");
                }
            }
        } catch (Throwable t) {
            // The walk ends at the deepest cause and stops on a cause that points to itself. The
            // fault reads as the thrown exception, then "<-", then that root cause, for example an
            // InflateException followed by what it wraps.
            Throwable root = t;
            while (root.getCause() != null && root.getCause() != root) root = root.getCause();
            faults.add(where + ": " + t + (root != t ? " <- " + root : ""));
        }
        return 1;
    }

    /**
     * Fields the binding of this configuration hands a literal null (views only another configuration
     * of the layout holds): read from the Impl constructor's call of the binding constructor.
     */
    private static Set<String> fieldsLeftNull(Class<?> implClass, Class<?> bindingClass) throws Exception {
        // First pass: in the binding constructor, a PUTFIELD directly preceded by a load of a
        // local slot ties that slot to the field it fills. With several constructors, the last one
        // read sets baseDesc.
        ClassNode base = classNode(bindingClass);
        Map<Integer, String> fieldOfSlot = new HashMap<>();
        String baseDesc = null;
        for (MethodNode m : base.methods) {
            if (!m.name.equals("<init>")) continue;
            baseDesc = m.desc;
            for (AbstractInsnNode insn : m.instructions) {
                if (insn.getOpcode() == Opcodes.PUTFIELD && insn.getPrevious() instanceof VarInsnNode) {
                    // For example, "ALOAD 4; PUTFIELD button" records slot 4 as "button"; the slot
                    // numbers are those of the constructor's own parameters.
                    fieldOfSlot.put(((VarInsnNode) insn.getPrevious()).var, ((FieldInsnNode) insn).name);
                }
            }
        }
        Set<String> names = new HashSet<>();
        ClassNode impl = classNode(implClass);
        // Second pass: the Impl constructor's operand stack is followed as one flag per value,
        // true for a null literal, up to its call of the binding constructor.
        for (MethodNode m : impl.methods) {
            if (!m.name.equals("<init>")) continue;
            // The arguments are plain expressions (null, a cast of bindings[i], views[0], a new proxy),
            // so a stack of "is a null literal" flags follows them to the binding constructor's call.
            List<Boolean> stack = new ArrayList<>();
            for (AbstractInsnNode insn : m.instructions) {
                int op = insn.getOpcode();
                // Negative opcodes are ASM's labels, line numbers and frames, which hold no value.
                // CHECKCAST leaves the top value's flag as it is, so a cast null still counts as
                // null.
                if (op < 0 || op == Opcodes.CHECKCAST) continue;
                if (op == Opcodes.ACONST_NULL) {
                    stack.add(true);
                } else if (op == Opcodes.ALOAD || op == Opcodes.NEW || op == Opcodes.GETSTATIC || op == Opcodes.LDC
                        || (op >= Opcodes.ICONST_M1 && op <= Opcodes.SIPUSH) || op == Opcodes.ILOAD || op == Opcodes.LCONST_0
                        || op == Opcodes.LCONST_1 || op == Opcodes.DUP) {
                    // Each of these pushes one value that is not a null literal. A long counts as
                    // one entry here; argument sizes are applied separately when slots are
                    // counted.
                    stack.add(false);
                } else if (op == Opcodes.AALOAD) {
                    // AALOAD pops the array and the index and pushes the element.
                    pop(stack, 2);
                    stack.add(false);
                } else if (insn instanceof MethodInsnNode) {
                    MethodInsnNode call = (MethodInsnNode) insn;
                    Type[] args = Type.getArgumentTypes(call.desc);
                    // The call must be to the binding class's constructor with the same descriptor
                    // that the first pass read, so that its argument positions match the mapped
                    // slots.
                    if (op == Opcodes.INVOKESPECIAL && call.owner.equals(base.name) && call.desc.equals(baseDesc)) {
                        // Slot 0 is this, so the arguments start at 1 and advance by each type's
                        // size. A long or a double takes two slots, which keeps the numbering the
                        // same as the first pass's locals.
                        int slot = 1;
                        for (int a = 0; a < args.length; a++) {
                            // The arguments are the top args.length flags in order. A negative
                            // index means fewer values were followed than the call takes, and that
                            // argument is skipped.
                            int at = stack.size() - args.length + a;
                            if (at >= 0 && stack.get(at) && fieldOfSlot.containsKey(slot)) names.add(fieldOfSlot.get(slot));
                            slot += args[a].getSize();
                        }
                        // The scan stops at this call, so anything the constructor does afterwards
                        // is never read.
                        break;
                    }
                    // Any other call pops its arguments, plus the receiver unless it is static,
                    // and pushes a non-null result unless it returns void.
                    pop(stack, args.length + (op == Opcodes.INVOKESTATIC ? 0 : 1));
                    if (Type.getReturnType(call.desc) != Type.VOID_TYPE) stack.add(false);
                } else {
                    break; // an expression this reading does not follow: count no field as left null
                }
            }
        }
        return names;
    }

    /**
     * Popping stops at an empty list, so a call that takes more values than were followed cannot
     * throw.
     */
    private static void pop(List<Boolean> stack, int n) {
        for (int i = 0; i < n && !stack.isEmpty(); i++) stack.remove(stack.size() - 1);
    }

    /**
     * Reads the class's bytes through its own class loader. Flags 0 keep method bodies, which the
     * instruction scan needs.
     */
    private static ClassNode classNode(Class<?> c) throws Exception {
        try (InputStream in = c.getClassLoader().getResourceAsStream(c.getName().replace('.', '/') + ".class")) {
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, 0);
            return node;
        }
    }

    private static boolean isMerge(android.content.Context context, int layoutId) throws Exception {
        // The compiled layout is read as an XML pull parser; the loop skips everything before the
        // first start tag, or stops at the end of an empty document.
        try (android.content.res.XmlResourceParser parser = context.getResources().getLayout(layoutId)) {
            int type;
            while ((type = parser.next()) != org.xmlpull.v1.XmlPullParser.START_TAG
                    && type != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) { }
            // The root element's name; a document with no start tag gives no "merge" and counts as
            // not a merge layout.
            return "merge".equals(parser.getName());
        }
    }

    /**
     * Turns "fragment_sale_home" into "FragmentSaleHome". Empty parts from doubled or edge
     * underscores are dropped, and the rest of each part keeps its case and digits.
     */
    private static String camel(String name) {
        StringBuilder sb = new StringBuilder();
        for (String part : name.split("_")) {
            if (!part.isEmpty()) sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return sb.toString();
    }

    /** Fields the binding marks @Nullable (class-retained, so read from the class file). */
    private static Set<String> nullableFields(Class<?> bindingClass) throws Exception {
        Set<String> names = new HashSet<>();
        try (InputStream in = bindingClass.getClassLoader()
                .getResourceAsStream(bindingClass.getName().replace('.', '/') + ".class")) {
            // Only fields are visited. The annotation descriptor's suffix matches a Nullable type
            // from any package, and visible and invisible annotations both count; SKIP_CODE leaves
            // method bodies unread.
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public FieldVisitor visitField(int access, String name, String desc, String sig, Object value) {
                    return new FieldVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitAnnotation(String annotation, boolean visible) {
                            if (annotation.endsWith("/Nullable;")) names.add(name);
                            return null;
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        return names;
    }
}
