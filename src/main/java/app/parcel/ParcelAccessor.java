/*
 * Declares field-tag access on a parcel. findParcelizer loads, without initialising it, the class
 * named by the package, a dot, the simple name and "Parcelizer", so a.b.Foo gives
 * a.b.FooParcelizer.
 */
package app.parcel;

public abstract class ParcelAccessor {

    public abstract boolean seekToTag(int fieldId);

    public abstract void writeTag(int fieldId);

    public static Class findParcelizer(Class targetClass) throws ClassNotFoundException
    {
        final ClassLoader loader = targetClass.getClassLoader();
        final StringBuilder builder = new StringBuilder(
                targetClass.getPackage().getName())
                .append('.')
                .append(targetClass.getSimpleName())
                .append("Parcelizer");
        return Class.forName(builder.toString(), false, loader);
    }

}
