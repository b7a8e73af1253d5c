/*
 * Holds one hidden item's original path and new path; Category_Adapter rebuilds lists of these
 * from JSON with Gson.
 */
package com.lf;

public class HideModal {
    String originalPath;
    String newPath;

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setNewPath(String newPath) {
        this.newPath = newPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getNewPath() {
        return newPath;
    }
}
