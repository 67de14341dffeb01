package lib.kaka.android.utils;

/**
 * 资源工具方法类
 */
public class ResourceUtils {

	/**
	 * 获取某个类所在包路径下的资源路径名
	 * @param cl		加载资源的类
	 * @param filename	资源文件名
	 * @return 			以包路径为前缀的资源路径
	 */
	public static String getResourceUri(Class<?> cl, String filename) {
		Package p = cl.getPackage();
		// Dots become slashes. For example, a class in package a.b with "x.txt" gives "a/b/x.txt".
		return p.getName().replaceAll("\\.", "/") + "/" + filename;
	}
}
