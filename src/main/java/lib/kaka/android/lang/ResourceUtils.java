/*
 * Builds a slash-separated resource path from a class's package name and a resource name.
 */
package lib.kaka.android.lang;

@Deprecated
public class ResourceUtils
{
	public static String getResourceUri(Class<?> cl, String name)
	{
		return cl.getPackage().getName().replaceAll("\\.", "/") + "/" + name;
	}

}
