/*
 * A Resource with no added members, used as the element type of Node.getIcons.
 */
package com.pririnex.client.mind.model;

public class Icon extends Resource {
}
