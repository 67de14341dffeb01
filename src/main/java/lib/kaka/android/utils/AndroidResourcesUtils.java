/*
 * Looks up Android resource ids by name through reflection on the app's generated R nested
 * classes, found by prefixing the context's package name. getResourceIdentifier scans the public
 * fields of R$<type> for an exact name match and returns that field's int value. The typed helpers
 * only pass a fixed type string to it. getResourceDeclareStyleableIntArray does the same scan in
 * R$styleable but reads the field as an int array. Every failure is swallowed, so callers get 0 or
 * null instead of an exception.
 */
package lib.kaka.android.utils;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 安卓资源加载工具类
 */
public class AndroidResourcesUtils {
		
	/**
	 * 加载描述符资源
	 * @param context	Android上下文
	 * @param name		描述符名称
	 * @param type		描述符类型
	 */
	@SuppressWarnings("rawtypes")
	public static int getResourceIdentifier(Context context, String name, String type) {
		// 0 stays the result when the class is missing, no field matches, or anything in the try
		// block throws.
		int resId = 0;
		try {
			// The class name is the package name plus ".R$" plus the type, so package com.example
			// with type "string" gives com.example.R$string; the R class must live under that
			// exact package name.
			Class resClass = Class.forName(context.getPackageName() + ".R$" + type);
			Field[] fields = resClass.getFields();
			for (Field field : fields) {
				if (field.getName().equals(name)) {
					// get(null) reads the static field. A field that is not an Integer, such as an
					// int[] entry of R$styleable, fails the cast, so resId stays 0.
					resId = (Integer) field.get(null);
					break;
				}
			}
		} catch (Throwable t) {
		}
		return resId;
	}
	
	public static int getStringIdentifier(Context context, String name) {
		return getResourceIdentifier(context, name, "string");
	}
	
	public static int getBoolIdentifier(Context context, String name) {
		return getResourceIdentifier(context, name, "bool");
	}
	
	public static int getIntegerIdentifier(Context context, String name) {
		return getResourceIdentifier(context, name, "integer");
	}

	public static int getLayoutIdentifier(Context context, String name) {
		return getResourceIdentifier(context, name, "layout");
	}
	
	public static int getIdIdentifier(Context context, String name) {
		return getResourceIdentifier(context, name, "id");
	}
	
	public static int getStyleableIdentifier(Context context, String name) {
		return getResourceIdentifier(context, name, "styleable");
	}
	
	public static int getDrawableIdentifier(Context context, String name) {
		return getResourceIdentifier(context, name, "drawable");
	}

	public static int getDimenIdentifier(Context context, String name) {
		return getResourceIdentifier(context, name, "dimen");
	}
	
	public static int getAnimIdentifier(Context context, String name) {
		return getResourceIdentifier(context, name, "anim");
	}
	
	public static int getAttributeIdentifier(Context context, String name) {
		return getResourceIdentifier(context, name, "attr");
	}
	
	@SuppressWarnings("rawtypes")
	/**
	 * 加载描述资源数据内容,凡是xml中描述如
	 * <declare-styleable name="Formulas">
	 * 	<attr name="expression" format="string" />
	 * 	<attr name="latex" format="string" />
	 * </declare-styleable>
	 * 
	 * <declare-styleable name="Color">
	 * 	<attr name="r" format="integer"/>
	 * 	<attr name="g" format="integer"/>
	 * 	<attr name="b" format="integer"/>
	 * </declare-styleable>
	 * 
	 * 都可以加载为一个int数组
	 * 
	 */
	public static final int[] getResourceDeclareStyleableIntArray(Context context, String name) {
		int[] resIntArray = null;
		try {
			Class resClass = Class.forName(context.getPackageName() + ".R$styleable");
			Field[] fields = resClass.getFields();
			for (Field field : fields) {
				if (field.getName().equals(name)) {
					// Only the array field named after a declare-styleable, such as Formulas,
					// passes this cast; an int index field like Formulas_expression throws here
					// and null is returned.
					resIntArray = (int[]) field.get(null);
					break;
				}
			}
		} catch (Throwable t) {
		}
		return resIntArray;
	}
}
