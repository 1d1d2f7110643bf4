/*
 * Reflection helpers that read public static fields and call methods by name. The overloads fix
 * the parameter types for common shapes: none, int, long, String, arbitrary Object, or explicit
 * Class arrays. Every helper catches all exceptions, so lookup failures, access errors and
 * exceptions thrown by the target all come back as null or false, and most print the stack trace.
 * Method lookup uses getDeclaredMethod on the class in question, so only methods declared directly
 * on that class are found, private ones included; inherited methods are not.
 */
package com.calratra.common.activity.video;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InvokeHelper {

	/**
	 * getField finds only public fields, inherited ones included. Passing null to get reads a
	 * static field, and any failure returns null.
	 */
	public static Object getStaticFieldValue(Class<?> cls, String fieldName) {  
		Object object = null;
		try {
			Field field = cls.getField(fieldName);
			object = field.get(null); 
		} catch (Exception e) {
		}
		return object;
	} 
	
	/**
	 * Calls a no-argument method declared on cls with no receiver, so the method must be static.
	 * Returns its result, or null on failure or for a void method.
	 */
	public static Object invokeStaticMethod(Class<?> cls, String methodName) {  
		Object object = null;
		try {
			Class[] parameterTypes = null;
			Method method1 = cls.getDeclaredMethod(methodName, parameterTypes);
			method1.setAccessible(true);
			Object paramsList[] = new Object[0];
			object = method1.invoke(null, paramsList);
		} catch (Exception e) {
		}
		return object;
	} 
	
	/**
	 * Looks up a method declared with a single int parameter. Method.invoke ignores the cls
	 * receiver for a static method, and param is boxed to Integer and then unboxed for the call.
	 */
	public static Object invokeStaticMethod(Class<?> cls, String methodName, int param) {  
		Object object = null;
		try {
			Class[] parameterTypes = new Class[1];
			parameterTypes[0] = int.class;
			Method method1 = cls.getDeclaredMethod(methodName, parameterTypes);
			method1.setAccessible(true);
			Object paramsList[] = new Object[1];
			paramsList[0] = param;
			object = method1.invoke(cls, param);
		} catch (Exception e) {
		}
		return object;
	} 
	
	/**
	 * Unlike the invoke helpers, this searches getMethods, meaning public methods including
	 * inherited ones, and matches by name only, so any overload counts.
	 */
	public static boolean isMethodExist(Object object, String methodName)
	{
		Class<?> cls = object.getClass();
		boolean isExist = false;
		Method[] methods = cls.getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			String tempName = methods[i].getName();
			
			if (tempName.equals(methodName))
			{
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	
	/**
	 * true means only that the call finished without an exception; the method's own return value
	 * is discarded.
	 */
	public static boolean invokeMethodFast(Object object, String methodName, int param) 
	{  
		boolean result = true;
		try 
		{
			Class<?> cls = object.getClass();
			
			Class[] parameterTypes = new Class[1];
			parameterTypes[0] = int.class;
			Method method1 = cls.getDeclaredMethod(methodName, parameterTypes);
			Class<?> retType = method1.getReturnType();
			method1.setAccessible(true);
			Object paramsList[] = new Object[1];
			paramsList[0] = param;
			method1.invoke(object, param);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			result = false;
		}
		return result;
	} 
	
	public static boolean invokeMethodFast(Object object, String methodName, int param1, int param2) 
	{  
		boolean result = true;
		try 
		{
			Class<?> cls = object.getClass();
			
			Class[] parameterTypes = new Class[2];
			parameterTypes[0] = int.class;
			parameterTypes[1] = int.class;
			Method method1 = cls.getDeclaredMethod(methodName, parameterTypes);
			Class<?> retType = method1.getReturnType();
			method1.setAccessible(true);
			Object paramsList[] = new Object[2];
			paramsList[0] = param1;
			paramsList[1] = param2;
			method1.invoke(object, param1,param2);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			result = false;
		}
		return result;
	} 
	
	public static Object invokeMethodFast(Object object, String methodName, long param) 
	{  
		// The result is a Boolean held as Object. It is set to true just before the call and reset
		// to false if the lookup or the call throws.
		Object result = false;
		try 
		{
			Class<?> cls = object.getClass();
			
			Class[] parameterTypes = new Class[1];
			parameterTypes[0] = long.class;
			Method method1 = cls.getDeclaredMethod(methodName, parameterTypes);
			Class<?> retType = method1.getReturnType();
			method1.setAccessible(true);
			Object paramsList[] = new Object[1];
			paramsList[0] = param;
			
			result = true;
			method1.invoke(object, param);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			result = false;
		}
		return result;
	} 
	
	/**
	 * parameterTypes is the single declared parameter type to look up, which lets a caller match a
	 * method declared with a supertype of param or with a primitive.
	 */
	public static boolean invokeMethodFast(Object object, String methodName, Class parameterTypes, Object param) 
	{  
		boolean result = true;
		try 
		{
			Class<?> cls = object.getClass();
			
			Class[] parameterTypesTemp = new Class[1];
			parameterTypesTemp[0] = parameterTypes;
			Method method1 = cls.getDeclaredMethod(methodName, parameterTypesTemp);
			Class<?> retType = method1.getReturnType();
			method1.setAccessible(true);
			Object paramsList[] = new Object[1];
			paramsList[0] = param;
			method1.invoke(object, param);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			result = false;
		}
		return result;
	} 
	
	public static boolean invokeMethodFast(Object object, String methodName, Object param) 
	{  
		boolean result = true;
		try 
		{
			Class<?> cls = object.getClass();
			
			Class[] parameterTypes = new Class[1];
			// The exact runtime class of param is used. A method declared as taking a supertype or
			// interface, such as Object or CharSequence for a String argument, is not found, and a
			// null param ends in false.
			parameterTypes[0] = param.getClass();
			Method method1 = cls.getDeclaredMethod(methodName, parameterTypes);
			Class<?> retType = method1.getReturnType();
			retType.toString();
			method1.setAccessible(true);
			Object paramsList[] = new Object[1];
			paramsList[0] = param;
			method1.invoke(object, param);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			result = false;
		}
		return result;
	} 
	
	public static boolean invokeMethodFast(Object object, String methodName, Object param1, Object param2, Object param3) 
	{  
		boolean result = true;
		try 
		{
			Class<?> cls = object.getClass();
			
			Class[] parameterTypes = new Class[3];
			// The same exact-class rule applies to all three arguments, and none may be null.
			parameterTypes[0] = param1.getClass();
			parameterTypes[1] = param2.getClass();
			parameterTypes[2] = param3.getClass();
			Method method1 = cls.getDeclaredMethod(methodName, parameterTypes);
			Class<?> retType = method1.getReturnType();
			method1.setAccessible(true);
			Object paramsList[] = new Object[3];
			paramsList[0] = param1;
			paramsList[1] = param2;
			paramsList[2] = param3;
			method1.invoke(object, param1, param2, param3);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			result = false;
		}
		return result;
	} 
	
	public static boolean invokeMethodFast(Object object, String methodName, String param) 
	{  
		boolean result = true;
		try 
		{
			Class<?> cls = object.getClass();
			Class[] parameterTypes = new Class[1];
			parameterTypes[0] = String.class;
			Method method1 = cls.getDeclaredMethod(methodName, parameterTypes);
			Class<?> retType = method1.getReturnType();
			method1.setAccessible(true);
			Object paramsList[] = new Object[1];
			paramsList[0] = param;
			method1.invoke(object, param);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			result = false;
		}
		return result;
	} 
	
	public static boolean invokeMethodFast(Object object, String methodName, String param1, int param2) 
	{  
		boolean result = true;
		try 
		{
			Class<?> cls = object.getClass();
			Class[] parameterTypes = new Class[2];
			parameterTypes[0] = String.class;
			parameterTypes[1] = int.class;
			Method method1 = cls.getDeclaredMethod(methodName, parameterTypes);
			Class<?> retType = method1.getReturnType();
			method1.setAccessible(true);
			Object paramsList[] = new Object[2];
			paramsList[0] = param1;
			paramsList[1] = param2;
			method1.invoke(object, param1, param2);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			result = false;
		}
		return result;
	} 
	
	public static boolean invokeMethodFast(Object object, String methodName, String param1, String param2) 
	{  
		boolean result = true;
		try 
		{
			Class<?> cls = object.getClass();
			Class[] parameterTypes = new Class[2];
			parameterTypes[0] = String.class;
			parameterTypes[1] = String.class;
			Method method1 = cls.getDeclaredMethod(methodName, parameterTypes);
			Class<?> retType = method1.getReturnType();
			method1.setAccessible(true);
			Object paramsList[] = new Object[2];
			paramsList[0] = param1;
			paramsList[1] = param2;
			method1.invoke(object, param1, param2);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			result = false;
		}
		return result;
	} 
	
	/**
	 * parameterTypes and paramList must match in length and type, and paramList is passed as the
	 * varargs array itself.
	 */
	public static boolean invokeMethodFast(Object object, String methodName, Class[] parameterTypes, Object paramList[]) 
	{  
		boolean result = true;
		try 
		{
			Class<?> cls = object.getClass();
			
			Method method1 = cls.getDeclaredMethod(methodName, parameterTypes);
			Class<?> retType = method1.getReturnType();
			method1.setAccessible(true);
			method1.invoke(object, paramList);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			result = false;
		}
		return result;
	} 
    
	/**
	 * Calls a no-argument method declared on the object's class and reports only whether the call
	 * finished without an exception.
	 */
	public static boolean invokeMethodFastTE(Object object, String methodName) 
	{
		boolean result = true;
		try 
		{
			Class<?> cls = object.getClass();
			
			Method method1 = cls.getDeclaredMethod(methodName);
			method1.setAccessible(true);
			method1.invoke(object);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Uses the same lookup as invokeMethodFastTE but returns the method's result, or null on
	 * failure or for a void method. The boolean argument is not read.
	 */
	public static Object InvokeMethodFast(Object object, String methodName, boolean type) 
	{
		Object result = null;
		try 
		{
			Class<?> cls = object.getClass();
			
			Method method1 = cls.getDeclaredMethod(methodName);
			method1.setAccessible(true);
			result = method1.invoke(object);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			result = null;
		}
		
		return result;
	}

}
