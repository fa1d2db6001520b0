/*
 * Prints a fixed greeting to standard output; the arguments are ignored.
 */
package com.garvalor.common;

public class App 
{
    public static void main( String[] args )
    {
        System.out.println( "Hello World!" );
    }
}
