// Stand-in for the Mixin transformer. In the game, Mixin merges each handler into its target; here
// each target stand-in calls, at the point that the annotation names, the handlers of the loaded
// mixin classes that target it. Handlers run on an instance of a generated empty subclass.
package standin;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.bytebuddy.ByteBuddy;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Mixins {
    private record Handler(Class<?> target, String method, Method handler, Object instance) {
    }

    private static final List<Handler> HANDLERS = new CopyOnWriteArrayList<>();

    private Mixins() {
    }

    public static void load(Class<?> mixin) throws Exception {
        Class<?> target = targetOf(mixin);
        Object instance = new ByteBuddy().subclass(mixin).make().load(mixin.getClassLoader())
                .getLoaded().getDeclaredConstructor().newInstance();
        for (Method method : mixin.getDeclaredMethods()) {
            Inject inject = method.getAnnotation(Inject.class);
            ModifyVariable variable = method.getAnnotation(ModifyVariable.class);
            ModifyArg arg = method.getAnnotation(ModifyArg.class);
            String[] names = inject != null ? inject.method() : variable != null ? variable.method() : arg != null ? arg.method() : new String[0];
            method.setAccessible(true);
            for (String name : names) {
                HANDLERS.add(new Handler(target, name.split("\\(")[0], method, instance));
            }
        }
    }

    /** Runs the @Inject handlers at the head of a method; true when one cancelled it. */
    public static boolean inject(Class<?> target, String method, Object... args) {
        for (Handler handler : handlers(target, method)) {
            CallbackInfo callback = new CallbackInfo(method, handler.handler().getAnnotation(Inject.class).cancellable());
            Object[] withCallback = Arrays.copyOf(args, args.length + 1);
            withCallback[args.length] = callback;
            call(handler, withCallback);
            if (callback.isCancelled()) {
                return true;
            }
        }
        return false;
    }

    /** Passes a value through the @ModifyVariable or @ModifyArg handlers of a method. */
    @SuppressWarnings("unchecked")
    public static <T> T modify(Class<?> target, String method, T value) {
        for (Handler handler : handlers(target, method)) {
            value = (T) call(handler, value);
        }
        return value;
    }

    private static List<Handler> handlers(Class<?> target, String method) {
        return HANDLERS.stream().filter(h -> h.target() == target && h.method().equals(method)).toList();
    }

    private static Object call(Handler handler, Object... args) {
        try {
            return handler.handler().invoke(handler.instance(), args);
        } catch (InvocationTargetException exception) {
            throw exception.getCause() instanceof RuntimeException cause ? cause : new IllegalStateException(exception.getCause());
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /** @Mixin is kept in the class file only, so its target is read from the class's bytes. */
    private static Class<?> targetOf(Class<?> mixin) throws Exception {
        String[] target = new String[1];
        try (InputStream in = mixin.getClassLoader().getResourceAsStream(mixin.getName().replace('.', '/') + ".class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    return !descriptor.equals(Type.getDescriptor(Mixin.class)) ? null : new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return name.equals("value") ? this : null;
                        }

                        @Override
                        public void visit(String name, Object value) {
                            target[0] = ((Type) value).getClassName();
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        return Class.forName(target[0], false, mixin.getClassLoader());
    }
}
