/*
 * Holds three public static int codes, each zero until assigned.
 */
package app.util;

final public class RequestCodes {

    public static int requestOne;
    public static int requestTwo;
    public static int requestThree;
}
