/*
 * Contract for keeping a set of image strings: add, remove, check membership and report the count.
 */
package com.elranor.interfaces;

public interface HandleImagesData {
    public void addImage(String string);

    public void removeImage(String string);

    public boolean isImagePresent(String string);

    public int getImageListSize();

}
