/*
 * Same PIN screen as pin, with no overridden or added members.
 */
package com.talvovik.home;

public class pinFake extends pin {

}
