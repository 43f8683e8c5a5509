package com.solsatra.android.ANMP.GloftPUHM;

/**
 * Codes returned by getViewState; -1 is also used when no web view exists.
 */
public enum PopUpsManager$ViewState
{
    E_VS_UNDEFINED(-1), E_VS_NOT_DOWNLOAD(0), E_VS_INVISIBLE(1), E_VS_VISIBLE(2);
    private final int code;

    PopUpsManager$ViewState(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
