package com.ralviria.common.image;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Folders compare equal when path and name match ignoring case; hashCode is not overridden, so
 * equal folders can land in different hash buckets.
 */
public class ImageFolder implements Serializable {

   public String name;
   public String path;
   public ImageItem cover;
   public ArrayList<ImageItem> images;

   @Override
   public boolean equals(Object o) {
      try {
         // A null path or name throws NullPointerException here, which is not caught.
         ImageFolder other = (ImageFolder) o;
         return this.path.equalsIgnoreCase(other.path) && this.name.equalsIgnoreCase(other.name);
      } catch (ClassCastException e) {
         e.printStackTrace();
      }
      // Only reached for a non-ImageFolder argument, falling back to identity comparison.
      return super.equals(o);
   }

   @Override
   public String toString() {
      return "ImageFolder{" +
              "name='" + name + '\'' +
              ", path='" + path + '\'' +
              ", cover=" + cover +
              '}';
   }
}
