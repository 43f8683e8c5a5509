package com.google.android.vending.licensing;

/**
 * Stand-in for the Play licensing library's (LVL) Policy: takes in the licence server's answer.
 * The response codes are those of the library.
 */
public interface Policy {
    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;

    void processServerResponse(int response);
}
