/*
 * Declares one no-argument String method with no RPC annotations.
 */
package test;

public interface TestService {
    public String hello();
}
