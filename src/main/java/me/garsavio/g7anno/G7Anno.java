package me.garsavio.g7anno;

/**
 * Finds the generated processor of an annotated class: the class named "binary name$$Processor",
 * or that of the nearest superclass that has one.
 */
public class G7Anno {

    /**
     * Returns a new processor for cls, or null when neither cls nor a superclass has one.
     */
    public static Object adaptProcessor(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Class<?> processorClass;
            try {
                processorClass = Class.forName(c.getName() + "$$Processor", true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                return processorClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot create " + processorClass.getName(), e);
            }
        }
        return null;
    }
}
