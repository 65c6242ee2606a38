/*
 * Empty public class with no fields, no methods and no declared constructor.
 */
package com.mitavio.usm.client.common;

public class Test {

}
