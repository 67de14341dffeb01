package lib.kaka.android.lang;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Utility class to access android resources with their name.
 */
@Deprecated
public class AndroidResourcesUtils {

	/**
	 * Return the resource's identifier.
	 * 
	 * @param context
	 * @param name
	 *            Resource name.
	 * @param defType
	 *            Resource type.
	 * @return Resource identifier; or 0 if not found.
	 */
	public static int getResourceIdentifier(Context context, String name, String defType) {
		try {
			// Looks up the generated R inner class by name at runtime. For example, package
			// "com.example.app" and type "layout" give com.example.app.R$layout. This only works
			// when R lives under the application's package name.
			Field[] fields = Class.forName(context.getPackageName() + ".R$" + defType).getFields();
			for (Field f : fields) {
				if (f.getName().equals(name)) {
					// The fields are static, so no instance is passed. The cast unboxes to int, so
					// a field holding an array throws here and the method returns 0.
					return (Integer) f.get(null);
				}
			}
		} catch (Throwable t) {
		}
		// Any failure ends here with 0, including a missing R class, a non-int field or a null
		// context.
		return 0;
	}

	/**
	 * Return the string resource's identifier.
	 * 
	 * @param context
	 * @param name
	 *            String resource's name.
	 * @return String resource's identifier; or 0 if not found.
	 */
	public static int getStringIdentifier(Context context, String name) {
		return getResourceIdentifier(context, name, "string");
	}

	/**
	 * Return the layout resource's identifier.
	 * 
	 * @param context
	 * @param name
	 *            Layout resource's name.
	 * @return Layout resource's identifier; or 0 if not found.
	 */
	public static int getLayoutIdentifier(Context context, String name) {
		return getResourceIdentifier(context, name, "layout");
	}

	/**
	 * Return the id resource's identifier.
	 * 
	 * @param context
	 * @param name
	 *            Id resource's name.
	 * @return Id resource's identifier; or 0 if not found.
	 */
	public static int getIdIdentifier(Context context, String name) {
		return getResourceIdentifier(context, name, "id");
	}

	/**
	 * Return the styleable resource's identifier.
	 * 
	 * @param context
	 * @param name
	 *            Styleable resource's name.
	 * @return Styleable resource's identifier; or 0 if not found.
	 */
	public static int getStyleableIdentifier(Context context, String name) {
		// For a declare-styleable array name the field is int[], so this returns 0. Use
		// getResourceDeclareStyleableIntArray for the array.
		return getResourceIdentifier(context, name, "styleable");
	}

	/**
	 * Return the drawable resource's identifier.
	 * 
	 * @param context
	 * @param name
	 *            Drawable resource's name.
	 * @return Drawable resource's identifier; or 0 if not found.
	 */
	public static int getDrawableIdentifier(Context context, String name) {
		return getResourceIdentifier(context, name, "drawable");
	}

	/**
	 * Return the dimen resource's identifier.
	 * 
	 * @param context
	 * @param name
	 *            Dimen resource's name.
	 * @return Dimen resource's identifier; or 0 if not found.
	 */
	public static int getDimenIdentifier(Context context, String name) {
		return getResourceIdentifier(context, name, "dimen");
	}

    /**
     * Return the animation resource's identifier.
     *
     * @param context
     * @param name
     *            Animation resource's name.
     * @return Animation resource's identifier; or 0 if not found.
     */
    public static int getAnimIdentifier(Context context, String name) {
        return getResourceIdentifier(context, name, "anim");
    }

	/**
	 * Return int[] value of "declare-styleable" node.
	 * 
	 * @param context
	 * @param name
	 *            "declare-styleable" node'Name.
	 * @return "declare-styleable" node's value; or null if not found.
	 */
	public static final int[] getResourceDeclareStyleableIntArray(Context context, String name) {
		int[] result = null;
		try {
			Field[] fields = Class.forName(context.getPackageName() + ".R$styleable").getFields();
			for (Field f : fields) {
				if (f.getName().equals(name)) {
					// If the name is an int field, this cast throws and the result stays null.
					result = (int[]) f.get(null);
					break;
				}
			}
		} catch (Throwable t) {
		}
		return result;
	}
}
