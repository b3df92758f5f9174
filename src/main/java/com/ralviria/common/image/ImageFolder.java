package com.ralviria.common.image;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Folders compare equal when path and name match ignoring case; hashCode ignores case in the
 * same way, so equal folders land in the same hash bucket.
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
   public int hashCode() {
      return 31 * caseInsensitiveHash(path) + caseInsensitiveHash(name);
   }

   private static int caseInsensitiveHash(String s) {
      if (s == null) {
         return 0;
      }
      int h = 0;
      for (int i = 0; i < s.length(); i++) {
         h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
      }
      return h;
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
