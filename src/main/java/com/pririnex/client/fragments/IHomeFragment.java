/*
 * Declares an interface with no members, so implementing it requires no methods.
 */
package com.pririnex.client.fragments;

public interface IHomeFragment {
    
}
