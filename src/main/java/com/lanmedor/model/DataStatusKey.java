package com.lanmedor.model;

public class DataStatusKey {
    /*
    Draft 0
    Uploadpending 1
    Uploaded 2
    Error on upload 3
     */

    public static final Integer Draft=0;
    /**
     * These are boxed Integers, so compare them with equals rather than ==.
     */
    public static final Integer Upload_Pending=1;
    public static final Integer Uploaded=2;
    public static final Integer Error_on_Upload=3;
}
