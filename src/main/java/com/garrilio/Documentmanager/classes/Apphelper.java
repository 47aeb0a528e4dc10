/*
 * Global mutable static fields; PDFAdapter reads Activityname to choose each row's default icon.
 */
package com.garrilio.Documentmanager.classes;

public class Apphelper {

    public static String color;
    public static String filetype;
    public static String Activityname;
    public static String filesendtype;

    public static int r;
    public static int g;
    public static int b;


}
