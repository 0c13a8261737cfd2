/*
 * A java.io.File built from a path; font loading returns it.
 */
package com.pririnex.graphics;

import java.io.File;

public class MindFile extends File {
    public MindFile(String path) {
        super(path);
    }
}
