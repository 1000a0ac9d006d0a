/*
 * Defines a public class that declares no fields, methods or constructors.
 */
package com.brasanor.lang;

public class Null {
}
