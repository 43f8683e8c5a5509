/*
 * Bridges native game code to Google Play games and Google+ services: native code calls the static
 * methods, and results come back through the native report methods, often later from a result
 * callback, an activity result or a task posted with runOnUiThread. The constructor must run
 * first, since it stores the activity and layout that the tasks and the lazily built GameHelper
 * use. InitGameAPITask then fills mRequestedClients and sets up the helper. Sign-in outcomes
 * return through onSignInSucceeded and onSignInFailed, which read the init, login and resume flags
 * to choose the native report. State lives in static fields shared with the task and callback
 * classes of the package.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Static methods carry the requests, while the one instance kept in s_instance receives activity
 * results, resume calls and the sign-in listener callbacks.
 */
public class GameAPIAndroidGLSocialLib implements GameHelper.GameHelperListener 
{
    public static final int RC_UNUSED = 9002;

    static AchievementManager mAchievementManager;
    static LeadearboardManager mLeadearboardManager;

    /**
     * Set by the constructor. Every runOnUiThread call and the lazy creation in GetGameHelper use
     * it, so none of these work before an instance is built.
     */
    static Activity      mGameActivity;
    /**
     * Passed to GameHelper.setup in InitGameAPITask as the listener that receives
     * onSignInSucceeded and onSignInFailed.
     */
    public static GameAPIAndroidGLSocialLib s_instance;

    /**
     * Bit flags combined in mRequestedClients; CLIENT_ALL is 7, that is 1 | 2 | 4, all three bits.
     */
    public static final int CLIENT_APPSTATE = 4;
    public static final int CLIENT_PLUS     = 2;
    public static final int CLIENT_GAMES    = 1;
    public static final int CLIENT_ALL      = 7;

    private static boolean isAvatarRequest = false;
    
    
    /**
     * Mask of the clients asked for, tested with & throughout. InitGameAPITask ORs bits in, and
     * SetRequestedClients replaces it. Example: SetRequestedClients(4) followed by an init with
     * games gives 4 | 1 = 5, so the Games paths run and the Plus paths report that there is no
     * Plus client.
     */
    protected static int mRequestedClients = 0;  

    /**
     * These request codes are matched in onActivityResult.
     */
    public final static int FAILED_SIGN_IN  = 9001;
    public final static int REQUEST_ACHIEVEMENTS = 1001;
    /**
     * ResumeTask compares mRequestCodeReturn with this code to decide whether a failed player
     * check after returning from the leaderboard screen also calls nativeGPGSLogout.
     */
    public final static int REQUEST_LEADEARBOARD = 1002;
    public final static int POST_ON_PAGE = 1004;
    public final static int PLUS_ONE_REQUEST_CODE = 1005;
    public final static int OPEN_BROWSER = 1006;


    public static boolean isLogged = false;
    
    /**
     * Created on first use by GetGameHelper. IsLoggedIn and the +1 button tasks read this field
     * directly, so they never create the helper themselves.
     */
    protected static GameHelper mHelper = null;

    /**
     * Handed back as the rawData argument of every nativeGameAPICompleteWithData call made in this
     * package; set by SetData.
     */
    static byte[] mRawData;

    private static boolean sIsConnectingOnResume = false;

    /**
     * Pending-operation flags: InitGameAPITask sets auth and init, SignInTask sets auth and login,
     * and SignOutTask sets auth. onSignInFailed and onSignInSucceeded clear them and use init and
     * login to decide which native report to send.
     */
    static boolean sAuthRequestIsCalling = false;
    static boolean sInitRequestIsCalling = false;
    static boolean sLoginRequestIsCalling = false;

    /**
     * The view group must be a RelativeLayout, or the cast below throws. The +1 button is added to
     * it and placed through RelativeLayout margins.
     */
    public GameAPIAndroidGLSocialLib(Activity activity, final ViewGroup viewGroup)
    {
        ConsoleAndroidGLSocialLib.Log_Debug("Google: GameAPIAndroidGLSocialLib constructor");
        mGameActivity = activity;
        // Each new instance replaces s_instance, so a later InitGameAPITask registers the newest
        // one as the sign-in listener.
        s_instance = this;

        // Initiate sFrameLayout
        sFrameLayout = (RelativeLayout)viewGroup;
    }

    


//==============================================================================
//  Native Management
//==============================================================================

    public static native void nativeGameAPICompleteWithData(String data, boolean isCachedData, byte[] rawData);
    public static native void nativeGameAPIComplete();
    public static native void nativeGameAPISetCanceled();
    /**
     * Ends a request with a failure text; most error and exception paths in this package report
     * through it.
     */
    public static native void nativeGameAPIDidNotComplete(String reason);
    public static native void nativeGameAPIDidPlusOneButton();
    public static native void nativeGameAPILoginFailed();

    /**
     * Tells native code the signed-in state, with an error text that is empty when there is none.
     */
    public static native void nativeGameAPINotifyAuthChanges(boolean isLoggedIn, String errorMsg);

    public static native void nativeGPGSLogout();

    /**
     * Called with true after each successful sign-in and with false by SignOutTask after signing
     * out.
     */
    public static native void nativeSignInSucceeded(boolean connected);
    public static native void nativeInit();
    /**
     * Read by InitGameAPITask to set GameHelper.mConnectOnStart before the helper is set up.
     */
    public static native boolean nativeIsConnectOnStart();

    /**
     * The stored bytes go back unchanged with each later completion that carries data.
     */
    public void SetData(byte[] rawData) { mRawData = rawData; }

//==============================================================================
//  Plus+ Button
//==============================================================================

    static PlusOneButton mPlusOneButton = null;    
    /**
     * Layout that the +1 button is added to, moved in and removed from; set once by the
     * constructor.
     */
    static public RelativeLayout sFrameLayout;
    /**
     * True while the button is meant to be shown. ResumeTask initializes the button again while
     * this is true, HidePlusOneButtonTask clears it, and InitGameAPITask clears it when it takes
     * an old button out of its layout.
     */
    public static  boolean canViewOneButton = false;
    /**
     * Link the button was last initialized with, kept for the repeat initialization in ResumeTask.
     */
    public static  String sOneButtonLink ="";
    
    // The shop url 
    private static String g_ShopUrl = "https://market.android.com/details?id=com.solsatra.android.ANMP.GloftPUHM"; 

    /**
     * Shows the button at the layout's top-left corner, with margins 0 and 0. The work is posted
     * to the UI thread because it changes views.
     */
    public static void ShowPlusOneButton(final String link)
    {
        mGameActivity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run() {
                insideShowPlusOneButton(link,0,0);
            }
        }); 
    }

    /**
     * Shows the button with posX as the left margin and posY as the top margin, on the UI thread.
     */
    public static void ShowPlusOneButton(final String link, final int posX, final int posY , int l_width, int l_height)
    {
        mGameActivity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run() {
                insideShowPlusOneButton(link,posX,posY);
            }
        });
    }

    // Updates the position of the already created PlusOneButton
    public static void SetPlusOneButtonPosition(final int left, final int top)
    {
        // MovePlusOneButtonTask acts only while signed in and on a button that a show call has
        // already added to sFrameLayout.
        mGameActivity.runOnUiThread(new MovePlusOneButtonTask(left, top));
    }    

    // Hides the PlusOneButton
    public static void HidePlusOneButton()
    {
        // HidePlusOneButtonTask removes the button only when canViewOneButton says it is shown.
        mGameActivity.runOnUiThread(new HidePlusOneButtonTask());
    }    

    /**
     * Returns null until InitGameAPITask has built the button.
     */
    public PlusOneButton getPlusOneButton()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("Google: getPlusOneButton()");
        return mPlusOneButton;
    }

    /**
     * Invoked when  the user clicks  "+1" on the button.
     */
    
    public static PlusOneButton.OnPlusOneClickListener sPlusOneListener = new PlusOneButton.OnPlusOneClickListener() 
    {
        @Override
        public void onPlusOneClick(Intent intent) 
        {
            // The intent is null if the user already granted +1 to this app.
            // The +1 is reported from the screen's result, once the user confirms it.
            if (intent != null) 
            {
                try {
                    mGameActivity.startActivityForResult(intent, PLUS_ONE_REQUEST_CODE);
                }
                catch (Exception e) 
                { 
                    // the +1 flow could not be launched; nothing else to do
                }
            }
        }
    };

	/**
	 * Must run on the UI thread; both ShowPlusOneButton overloads post it there. Nothing happens
	 * unless the user is signed in. Any exception, such as one from a call made before
	 * InitGameAPITask built the button, is only logged.
	 */
	public static void insideShowPlusOneButton(final String link, final int l_left, final int l_top)
	{
		try{
	        if(mHelper!=null&&mHelper.isSignedIn())
	        {
	            mPlusOneButton.setOnPlusOneClickListener(sPlusOneListener);
	            // The button points at the shop URL, which is also stored so ResumeTask can
	            // initialize the button again with the same link.
	            sOneButtonLink = g_ShopUrl;
	            ConsoleAndroidGLSocialLib.Log_Debug("Google:  mPlusOneButton.initialize");
	            mPlusOneButton.initialize(sOneButtonLink, sPlusOneListener);
	            
	            ConsoleAndroidGLSocialLib.Log_Debug("Google: GameAPIAndroidGLSocialLib ShowPlusOneButton");
	            canViewOneButton = true;
	            // Removing first keeps a repeated show from adding the same view twice, which
	            // addView would reject because the view would already have a parent.
	            sFrameLayout.removeViewInLayout(mPlusOneButton);
	            sFrameLayout.addView(mPlusOneButton);
	            // After addView the RelativeLayout has given the button
	            // RelativeLayout.LayoutParams, so this cast holds. Setting the params again
	            // applies the new margins.
	            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mPlusOneButton.getLayoutParams();
	            layoutParams.leftMargin = l_left;
	            layoutParams.topMargin = l_top;
	            mPlusOneButton.setLayoutParams(layoutParams);
	        }   
        }catch(Exception e){
            ConsoleAndroidGLSocialLib.Log_Debug("Google: Error on initialize mPlusOneButton: " + e.toString());
		}
	}

//==============================================================================
//  Connection Management
//==============================================================================

    public static void ConnectToService()
    {
        // SignInTask sets the login flag before starting sign-in, so onSignInSucceeded or
        // onSignInFailed reports the result as a login.
        ConsoleAndroidGLSocialLib.Log_Debug("ConnectToService()");
        mGameActivity.runOnUiThread(new SignInTask());
    }


    public static void DisconnectFromService()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("Signing out!!");

        // SignOutTask signs out and then reports completion, along with
        // nativeSignInSucceeded(false).
        mGameActivity.runOnUiThread(new SignOutTask());
    }

    public static boolean IsLoggedIn()
    {
        // Unlike GetGameHelper, this does not create the helper. It returns false until a helper
        // exists and is signed in.
        return mHelper != null && mHelper.isSignedIn();
    }

    /**
     * mRequestCodeReturn is recorded before dispatch so that the resume check in ResumeTask can tell
     * whether the last screen was the leaderboard, code 1002.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intentData)
    {
        ConsoleAndroidGLSocialLib.Log_Debug("Google: onActivityResult() requestCode=" + requestCode + " and resultCode="+resultCode);
    
        mRequestCodeReturn = requestCode;
        
        switch (requestCode) 
        {
            // Sign-in resolution screen: the helper continues the sign-in flow with the result,
            // and a cancel is also reported to native code.
            case FAILED_SIGN_IN:

                if (mHelper == null)
                {
                    ConsoleAndroidGLSocialLib.Log_Debug("Google: mHelper is null");

                }else {                                    
                    mHelper.onActivityResult(requestCode, resultCode, intentData);
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    nativeGameAPISetCanceled();
                }
                break;

            case REQUEST_ACHIEVEMENTS:
            // Completion is reported first for any result. A reconnect-required result then signs
            // out with the games client removed before and added back after, and native code is
            // told the user is logged out. ResumeTask does the same when its player check throws.
            case REQUEST_LEADEARBOARD:
                // logout for errors
                nativeGameAPIComplete();
                if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                    GetGameHelper().removeClient(CLIENT_GAMES);
                    //logout
                    DisconnectFromService();
                    //reset client builder
                    GetGameHelper().addClient(CLIENT_GAMES);
                    
                    // set the bold logic for logged out on GPGS
                    nativeGameAPINotifyAuthChanges(false, "");
                    nativeGPGSLogout();
                }
                break;

            // The share dialogs launched by GameRequestTask, PostToWallTask and PostPhotoTask all
            // return here under POST_ON_PAGE.
            case POST_ON_PAGE:
                if (resultCode == Activity.RESULT_OK) 
                {
                    // success
                    nativeGameAPIComplete();                
                }
                else
                    // Post canceled or failed.
                    switch (resultCode)
                    {
                        // A cancel sends both the canceled flag and a not-completed report with
                        // the text USER CANCELED!.
                        case Activity.RESULT_CANCELED:
                            nativeGameAPISetCanceled();
                            nativeGameAPIDidNotComplete("USER CANCELED!");
                            break;
                        case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
                            nativeGameAPIDidNotComplete("RESULT_SIGN_IN_FAILED!");
                            break;                        
                        case GamesActivityResultCodes.RESULT_NETWORK_FAILURE:
                            //If the Google Play game services Activity returns the resultCode RESULT_NETWORK_FAILURE, there was a problem connecting to the network and the sign-in attempt should be counted as unsuccessful.
                            nativeGameAPIDidNotComplete("RESULT_NETWORK_FAILURE!");
                            break;
                        case GamesActivityResultCodes.RESULT_SEND_REQUEST_FAILED:
                            //If the Google Play game services Activity returns the resultCode RESULT_SEND_REQUEST_FAILED, there was a problem receiving a result from one of the invited friends.
                            nativeGameAPIDidNotComplete("RESULT_SEND_REQUEST_FAILED!");
                            break; 
                        // Any result code not named above ends as UNKNOWN_ERROR!.
                        default:
                            nativeGameAPIDidNotComplete("UNKNOWN_ERROR!");                                          
                    }
                break;
            case PLUS_ONE_REQUEST_CODE:
                // Result from the +1 button flow.
                ConsoleAndroidGLSocialLib.Log_Debug("PLUS_ONE_REQUEST_CODE: resultCode="+resultCode);
                switch (resultCode)
                {
                    // Any result other than a cancel counts as a +1, not only RESULT_OK.
                    case Activity.RESULT_CANCELED:
                        break;
                    default:
                        ConsoleAndroidGLSocialLib.Log_Debug("onPlusOneButton: You set +1 for this app!");
                        nativeGameAPIDidPlusOneButton();
                        break;
                }
                break;
            // With no helper, the sign-in fails. When Play services are unavailable, no connection
            // is tried, and the outcome comes from the current sign-in state together with
            // RESULT_OK. Otherwise a normal sign-in starts through ConnectToService.
            case OPEN_BROWSER:
                        ConsoleAndroidGLSocialLib.Log_Debug("OPEN_BROWSER: resultCode="+resultCode);
                        if (mHelper == null)
                        {
                            ConsoleAndroidGLSocialLib.Log_Debug("Google: mHelper is null");
                            onSignInFailed();

                        }
                        else if ((GetGameHelper().isGooglePlayServicesAvailable()!=ConnectionResult.SUCCESS)){
                            if ((IsLoggedIn()) && (resultCode == Activity.RESULT_OK)){  
                                onSignInSucceeded();
                            } else{
                                onSignInFailed();
                            }
                        } else{
                            ConnectToService();
                        }
            break;
        }
    }

//==============================================================================
//  GID Management
//==============================================================================
    public static String GetAccessToken()
    {
        // GetGameHelper runs first so the helper exists. The value returned is the static
        // GameHelper.mToken, read directly, and is not fetched here.
        ConsoleAndroidGLSocialLib.Log_Debug("GetAccessToken");
        GetGameHelper();
        return GameHelper.mToken;
    }

    public static void GetPlayerName()
    {
        // Each path sends exactly one native report. Games is checked before Plus, so with mask 3
        // the Games display name is returned.
        if(IsLoggedIn())
        {
            try
            {
                if((mRequestedClients & CLIENT_GAMES) != 0)
                {
                    Player player = Games.Players.getCurrentPlayer(GetGameHelper().getApiClient());
                    if(player != null)
                    {
                        nativeGameAPICompleteWithData(player.getDisplayName(),false, mRawData);
                    }
                    else
                    {
                        nativeGameAPIDidNotComplete("No player could be retrieved\n");
                    }
                    
                }
                else if((mRequestedClients & CLIENT_PLUS) != 0)
                {
                    Person person = Plus.PeopleApi.getCurrentPerson(GetGameHelper().getApiClient());
                    if(person != null)
                    {
                        nativeGameAPICompleteWithData(person.getDisplayName(), false, mRawData);
                    }
                    else
                    {
                        nativeGameAPIDidNotComplete("No person could be retrieved");
                    }
                }
                else
                {
                    nativeGameAPIDidNotComplete("No Game Client & No Plus Client connected");
                }
            }
            catch(Exception e)
            {
                nativeGameAPIDidNotComplete("Exception raised when attempting to retrieve user name: " + e.toString());
            }
        }
        else
        {
            nativeGameAPIDidNotComplete("Not logged in!"); 
        }
    }

    public static void GetPlayerID()
    {
        if(IsLoggedIn())
        {
            try
            {
                // As in GetPlayerName, Games wins over Plus when both bits are set, and the id
                // string goes straight into the completion.
                if((mRequestedClients & CLIENT_GAMES) != 0)
                {
                    nativeGameAPICompleteWithData(Games.Players.getCurrentPlayerId(GetGameHelper().getApiClient()),false, mRawData);
                }
                else if((mRequestedClients & CLIENT_PLUS) != 0)
                {
                    Person person = Plus.PeopleApi.getCurrentPerson(GetGameHelper().getApiClient());
                    if(person != null)
                    {
                        nativeGameAPICompleteWithData(person.getId(), false, mRawData);
                    }
                    else
                    {
                        nativeGameAPIDidNotComplete("No Id could be retrieved");
                    }
                }
                else
                {
                    nativeGameAPIDidNotComplete("No Game Client & No Plus Client connected");
                }
            }
            catch(Exception e)
            {
                nativeGameAPIDidNotComplete("Exception raised when attempting to retrieve user id: " + e.toString());
            }
        }
        else
        {
            nativeGameAPIDidNotComplete("Not logged in!"); 
        }
    }

    public static void GetPlayerAvatar()
    {
        try
        {
            ConsoleAndroidGLSocialLib.Log_Debug("GetPlayerAvatar");
            // Plus is checked before Games here, the reverse of the name and ID lookups, so with
            // mask 3 the avatar is the Google+ image URL. No sign-in check comes first; a call
            // that throws ends in the catch below.
            if((mRequestedClients & CLIENT_PLUS) != 0)
            {
                ConsoleAndroidGLSocialLib.Log_Debug("GetCurrentPerson");
                Person person = Plus.PeopleApi.getCurrentPerson(GetGameHelper().getApiClient());

                if(person != null)
                {
                    // The URL itself is required, not just the image, because only the URL string
                    // is reported.
                    if(person.hasImage() && person.getImage().hasUrl())
                    {
                        nativeGameAPICompleteWithData(person.getImage().getUrl(), false, mRawData);
                    }
                    else
                    {
                        nativeGameAPIDidNotComplete("No Avatar could be retrieved");
                    }
                }
                else
                {
                    nativeGameAPIDidNotComplete("No Avatar could be retrieved");
                }
            }
            else if((mRequestedClients & CLIENT_GAMES) != 0)
            {
                ConsoleAndroidGLSocialLib.Log_Debug("GetCurrentPlayer");
                
                Player player = Games.Players.getCurrentPlayer(GetGameHelper().getApiClient());

                if(player == null)
                {
                    nativeGameAPIDidNotComplete("No player was retrieved");
                }
                else
                {
                                     
                    // The Games icon is reported as the string form of its URI.
                    if(player.hasIconImage())
                    {
                        nativeGameAPICompleteWithData(player.getIconImageUri().toString(), false, mRawData);
                    }
                    else
                    {
                        nativeGameAPIDidNotComplete("No Avatar could be retrieved");
                    }
                }
            }
            else
            {
                nativeGameAPIDidNotComplete("No Game Client & No Plus Client connected"); 
            }
        }
        catch(Exception e)
        {
            nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
        }
    } 
//==============================================================================
//  Friends Management
//==============================================================================

    static JSONArray s_userData = null;

    /**
     * Always starts from the first page with a null token, which clears s_userData. The result
     * arrives later from FriendsPageCallback once the last page is in, or from the direct reports
     * in GetFriends.
     */
    public static void GetFriendsData(boolean useCache, boolean useFriendsCache, int cursor, int limit)
    {
        try
        {
            // Use only getAPI with Plus. ResultCallback will return a PeopleBuffer and token for next page. 
            // Also this will return the created array.
            GetFriends(null);            
        } 
        catch(Exception e)
        {
            nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
        }
    }

    /**
     * uids is a comma-separated id list; for example, a,b loads two people in one request. The
     * answer comes from UserDataCallback, which reports a single page only. A null uids throws on
     * split and is reported from the catch.
     */
    public static void GetUserData(String uids)
    {
        try 
        {
            // When Plus is missing, or when not signed in, the caller is told so.
            if((mRequestedClients & CLIENT_PLUS) == 0)
            {
                nativeGameAPIDidNotComplete("No Plus Client"); 
            }
            else 
            {
                String[] ids = uids.split(",");
                if((mRequestedClients & CLIENT_PLUS) == 0)
                {
                    ConsoleAndroidGLSocialLib.Log_Debug("No Plus Client"); 
                    nativeGameAPIDidNotComplete("No Plus Client");
                }
                else
                {
                    // The array is shared with GetFriends and FriendsPageCallback, and each
                    // callback writes to whatever array this field holds when it runs.
                    s_userData = new JSONArray();
    
                    // Load the people with the given ids.
                    GameHelper gameHelper = GetGameHelper();
                    if(gameHelper != null && gameHelper.isSignedIn())
                    {
                        ConsoleAndroidGLSocialLib.Log_Debug("Google: GetUserData - IsSignedIn");
                        PendingResult<People.LoadPeopleResult> visibleUsers = Plus.PeopleApi.load(gameHelper.getApiClient(), ids);
                        visibleUsers.setResultCallback(new UserDataCallback());
                    }
                    else
                    {
                        nativeGameAPIDidNotComplete("Not logged in!");
                    }
                }
            }
        }  
        catch(Exception e)
        {
            nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
        }               
    }
    
    /**
     * Called with null to start a load, and by FriendsPageCallback with each next-page token. Each
     * call loads one page and attaches a new callback to it.
     */
    public static void GetFriends(String nextPageToken)
    {
        ConsoleAndroidGLSocialLib.Log_Debug("GetFriends - pageToken = " + nextPageToken);

        try
        {
            if((mRequestedClients & CLIENT_PLUS) == 0)
            {
                ConsoleAndroidGLSocialLib.Log_Debug("No Plus Client"); 
                nativeGameAPIDidNotComplete("No Plus Client");
            }
            else
            {
                // Restart the data when it is the first loading page.
                if (nextPageToken == null)
                {
                    ConsoleAndroidGLSocialLib.Log_Debug("nextPageToken = null -> clear friends buffer");
                    s_userData = new JSONArray();    
                }
    
                // Load one page of the visible people of the app; the callback requests the next page.
                GameHelper gameHelper = GetGameHelper();
                if(gameHelper != null && gameHelper.isSignedIn())
                {
                    ConsoleAndroidGLSocialLib.Log_Debug("Google: GetFriends - IsSignedIn");
                    // A null token requests the first page; a token from the previous result
                    // requests the page after it.
                    PendingResult<People.LoadPeopleResult> visibleUsers = Plus.PeopleApi.loadVisible(gameHelper.getApiClient(), nextPageToken);
                    visibleUsers.setResultCallback(new FriendsPageCallback());
                }
                else
                {
                    nativeGameAPIDidNotComplete("Not logged in!");
                }
            }
        }
        catch(Exception e)
        {
            nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());            
        }
    } 

//==============================================================================

//==============================================================================
//  Achievements Management
//==============================================================================

    public static void ShowAchievements()
    {
        // mAchievementManager is filled by InitGameAPITask. Any throw, including one from a call
        // made while the field is still null, becomes a not-completed report.
        try 
        {
            mAchievementManager.showAchievements();    
        } 
        catch(Exception e)
        {
            nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
        }
    }

    public static void UnlockAchievement(String achievementId)
    {
        try 
        {
            mAchievementManager.unlockAchievement(achievementId);    
        } 
        catch(Exception e)
        {
            nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString() + " " + e.getMessage());
        }
    }

    public static void IncrementAchievement(String achievementId, int numSteps)
    {
        try 
        {
            mAchievementManager.incrementAchievement(achievementId, numSteps);   
        } 
        catch(Exception e)
        {
            nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
        }
    }

    public static void ResetAchievements()
    {
        try 
        {
            mAchievementManager.resetAchievement("all", mGameActivity);   
        } 
        catch(Exception e)
        {
            nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
        }
    }

//==============================================================================        

//==============================================================================
//  Leadearboard Management
//==============================================================================

    public static void SubmitScore(String leaderboardId, int score)
    {
        try 
        {
            // The manager takes the score before the id, the reverse order of this method's
            // parameters.
            mLeadearboardManager.submitScore(score, leaderboardId);
        } 
        catch(Exception e)
        {
            nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
        }
    }

    public static void ShowAllLeadearboards()
    {
        try 
        {
            mLeadearboardManager.showAllLeadearboards();
        } 
        catch(Exception e)
        {
            nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
        }
    }

    public static void ShowLeadearboardWithId(String leaderboardId)
    {
        try 
        {
            mLeadearboardManager.ShowLeadearboard(leaderboardId);
        } 
        catch(Exception e)
        {
            nativeGameAPIDidNotComplete("Not logged in! Exception: " + e.toString());
        }
    }

//==============================================================================
//  Send Request
//==============================================================================

    public static void sendGameRequestToFriends(String uids, String message, String otherIds)
    {
        if(message != null)
        {
            ConsoleAndroidGLSocialLib.Log_Info("sendGameRequestToFriends() message: " + message);
        }
        ConsoleAndroidGLSocialLib.Log_Info("sendGameRequestToFriends() uids: " + uids);

        // The Plus check comes first. The share intent is built on the calling thread, and only
        // the launch is posted to the UI thread; the result returns to onActivityResult as
        // POST_ON_PAGE.
        if((mRequestedClients & CLIENT_PLUS) == 0)
        {
            nativeGameAPIDidNotComplete("No Plus Client"); 
        }
        else
        {
            ArrayList<Person> persons = new ArrayList<Person>();

            String[] ids = uids != null ? uids.split(",") : new String[0];

            int numIDs = ids.length;
            // An empty uids still splits into one empty string, so the count is forced to 0 and no
            // recipients are added.
            if(uids == null || uids.isEmpty())
            {
                numIDs = 0;
            }
            String[] names = new String[numIDs];

            // Without otherIds the ids double as display names, as they do for ids past the end
            // of otherIds.
            if(otherIds == null || otherIds.equals(""))
            {
                names = ids;
            }
            else
            {
                names = otherIds.split(",");    
            }

            // Example: uids a,b,c with otherIds Ann,Bob gives recipients a named Ann, b named Bob
            // and c named c, since a missing name falls back to the id.
            for(int i = 0; i < numIDs; i++)
            {
                Person person = PlusShare.createPerson(ids[i], i < names.length ? names[i] : ids[i]);
                persons.add(person);
            }

            // Launch the Google+ share dialog with attribution to your app.
            Uri shopURI =  Uri.parse(g_ShopUrl);
            Intent shareIntent = new PlusShare.Builder(mGameActivity)
                    .setText(message)
                    .setType("text/plain")
                    .setContentUrl(shopURI)
                    .addCallToAction("Play", shopURI, "game")
                    .setContentDeepLinkId("game")
                    .setRecipients(persons)
                    .getIntent();
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mGameActivity.runOnUiThread(new GameRequestTask(shareIntent)); 
        }
    }

//==============================================================================
//  Post Message On Wall
//==============================================================================

    public static void PostToWall(String _message, String _link, String _actionLabel, String _deepLinkID)
    {
        // the shop url is always used as link
        _link=g_ShopUrl;
        // log info
        ConsoleAndroidGLSocialLib.Log_Info("postToWall()");
        ConsoleAndroidGLSocialLib.Log_Info("postToWall() msg: " + _message);        
        ConsoleAndroidGLSocialLib.Log_Info("postToWall() link: " + _link);
        ConsoleAndroidGLSocialLib.Log_Info("postToWall() actionLabel: " + _actionLabel);
        ConsoleAndroidGLSocialLib.Log_Info("postToWall() deepLinkID: " + _deepLinkID);

        if((mRequestedClients & CLIENT_PLUS) == 0)
        {
            nativeGameAPIDidNotComplete("No Plus Client"); 
			return;
        }

		
		PlusShare.Builder builder = new PlusShare.Builder(mGameActivity);
		builder.setText(_message).setType("text/plain");

        // The content URL, the call to action and the deep link are added only for a non-empty
        // link; at this point _link holds the shop URL.
        if (_link.length() > 0)
        {
            Uri shopURI = Uri.parse(_link);
			builder.setContentUrl(shopURI).addCallToAction(_actionLabel, shopURI, _deepLinkID).setContentDeepLinkId(_deepLinkID);
        }

		// Launch the Google+ share dialog with attribution to your app.
        Intent shareIntent = builder.getIntent();
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The launch runs on the UI thread, and its result returns to onActivityResult as
        // POST_ON_PAGE.
        mGameActivity.runOnUiThread(new PostToWallTask(shareIntent)); 
    }

     /**
      * Shares a local image file with a message. A missing file is reported before any intent is
      * built, and PostPhotoTask reports a launch that fails.
      */
     public static void PostPhotoToWall(final String path, final String message)
    {
        if((mRequestedClients & CLIENT_PLUS) == 0)
        {
            nativeGameAPIDidNotComplete("No Plus Client"); 
        }
        else
        {
            File file = new File(path);
            Uri imageURI = Uri.fromFile(file);

            if (file.exists())
            {
                Intent shareIntent = new PlusShare.Builder(mGameActivity)
                    .addStream(imageURI)
                    .setText(message)
                    .setType("image/png")
                    .getIntent();

                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                mGameActivity.runOnUiThread(new PostPhotoTask(shareIntent)); 
            }
            else
            {
                nativeGameAPIDidNotComplete("File not found!"); 
            }
        }
    }

//==============================================================================

    int mRequestCodeReturn = -1;

//==============================================================================

    public void onResume() 
    {
        // The resume checks run on the UI thread in ResumeTask, which needs this instance for the
        // sign-in callbacks and for mRequestCodeReturn.
        mGameActivity.runOnUiThread(new ResumeTask(this));  
    }

//==============================================================================
//  GID Listener
//==============================================================================
  
    @Override
    public void onSignInFailed()
    {
        // nativeGameAPILoginFailed is sent on every failure. The flags then choose one more step,
        // with init taking priority over resume and resume over login.
        sAuthRequestIsCalling = false;
        ConsoleAndroidGLSocialLib.Log_Debug("onSignInFailed");
        nativeGameAPILoginFailed();
        if(sInitRequestIsCalling)
        {
            sInitRequestIsCalling = false;
            // During init a failure still completes. The error text, if any, goes through the
            // auth-change notification, as signed out.
            if(GetGameHelper().hasSignInError())
            {
                nativeGameAPINotifyAuthChanges(false,GetGameHelper().getSignInError().toString());
            }
            nativeGameAPIComplete();
        }
        else if(sIsConnectingOnResume)
        {
            sIsConnectingOnResume = false;
        }
        else
        {
            sLoginRequestIsCalling = false;
            nativeGameAPIDidNotComplete("Sign In Failed!");
        }
    }


    /**
     * Uses the same priority as onSignInFailed: init reports signed in and complete, resume only
     * clears its flag, and a login completes. nativeSignInSucceeded(true) follows in every case.
     */
    @Override
    public void onSignInSucceeded() 
    {
        sAuthRequestIsCalling = false;
        ConsoleAndroidGLSocialLib.Log_Debug("onSignInSucceeded");

        if(sInitRequestIsCalling)
        {
            sInitRequestIsCalling = false;
            nativeGameAPINotifyAuthChanges(true,"");
            nativeGameAPIComplete();
        }
        else if(sIsConnectingOnResume)
        {
            sIsConnectingOnResume = false;
        }
        else
        {
            sLoginRequestIsCalling = false;
            nativeGameAPIComplete();
        }
        nativeSignInSucceeded(true);
    }

//==============================================================================

    public Activity getGameActivity() 
    {
        return mGameActivity;
    }

//==============================================================================
//  Helpers
//==============================================================================

    public static GameHelper GetGameHelper()
    {
        // Creates the helper on first use from the stored activity, so the constructor must have
        // run. Later calls return the same helper.
        if(mHelper == null)
        {
            ConsoleAndroidGLSocialLib.Log_Debug("GameAPIAndroidGLSocialLib create a new GameHelper");
            mHelper = new GameHelper(mGameActivity);
        }
        return mHelper;
    }

    public static void InitGameAPI(boolean APPSTATE, boolean GAMES, boolean PLUS)
    {
        ConsoleAndroidGLSocialLib.Log_Debug("Setting up Game Services & Plus Client");
        // The games and plus choices go to InitGameAPITask, which does the setup on the UI thread.
        mGameActivity.runOnUiThread(new InitGameAPITask(GAMES, PLUS));
    }

	public static void SetRequestedClients(int clients)
    {
        // Replaces the whole mask, while InitGameAPITask only adds bits to it.
        mRequestedClients = clients;
    }
}
