/*
 * Keeps one lazily created instance whose create methods bundle two or three values of any type
 * into small holders with public, mutable fields. Two-value holders compare and hash by both
 * fields, so two holders with equal contents are equal and work as map keys. Three-value holders
 * keep Object's identity equality.
 */
package com.ralviria.common.utils;

import java.util.Objects;

public class ParamsUtil {
    private static ParamsUtil instace;
    private ParamsUtil(){

    }
    /**
     * The instance is checked once without the lock and again inside it, so only callers that find
     * no instance yet take the class lock, and a caller that loses the race reuses the first one
     * built.
     */
    public static ParamsUtil getInstance(){
        if(instace==null){
            synchronized (ParamsUtil.class){
                if(instace==null){
                    instace = new ParamsUtil();
                }
            }
        }
        return instace;
    }


    public <F, S> ParamsTwo<F, S> create(F first, S second) {
        return new ParamsTwo<F, S>(first, second);
    }

    public <F, S ,T> ParamsThree<F, S,T> create(F first, S second,T third) {
        return new ParamsThree<>(first,second,third);
    }
    public static class ParamsTwo<F, S> {

        public F first;
        public S second;

        ParamsTwo(F first, S second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ParamsTwo<?, ?> params = (ParamsTwo<?, ?>) o;
            // Either field may be null, because Objects.equals treats two nulls as equal.
            return Objects.equals(first, params.first) &&
                    Objects.equals(second, params.second);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal holders get equal hash
            // codes.
            return Objects.hash(first, second);
        }
    }



    public static class ParamsThree<F, S ,T> {

        public F first;
        public S second;
        public T third;
        public ParamsThree(F first, S second,T third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }

}
