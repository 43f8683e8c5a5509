/*
 * Stand-in for Google+'s Plus entry class; clearDefaultAccount stands for AccountApi.clearDefaultAccount.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.SignInService;

public final class Plus
{
    public static final Api<PlusOptions> API = new Api<PlusOptions>("Plus.API");
    public static final People PeopleApi = new People();

    private Plus()
    {
    }

    /** AccountApi.clearDefaultAccount: the service forgets the signed-in account. */
    public static void clearDefaultAccount(GoogleApiClient client)
    {
        client.requireConnected(API);
        SignInService.signOut();
    }

    public static final class PlusOptions
    {
        private PlusOptions()
        {
        }

        public static final class Builder
        {
            public Builder()
            {
            }

            /**
             * Builds options with no settings; the library's builder can also set activity types.
             */
            public PlusOptions build()
            {
                return new PlusOptions();
            }
        }
    }
}
