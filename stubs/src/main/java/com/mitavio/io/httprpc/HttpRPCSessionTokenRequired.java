/*
 * Stand-in for the maker's HTTP RPC library (not available): marks a method that the server
 * refuses unless the caller holds a logged-in session.
 */
package com.mitavio.io.httprpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HttpRPCSessionTokenRequired {
}
