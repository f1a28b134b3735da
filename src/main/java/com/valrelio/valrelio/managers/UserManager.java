/*
 * Holds app-wide mutable state in one lazily created instance: UI colours and styles, cart
 * contents, product option and checkout selections, saved addresses, navigation overrides, and
 * login and push flags. Callers read and write the public fields directly. Apart from creating the
 * instance, the class has no logic of its own, and nothing here stores the values, so they last
 * only while the process runs.
 */
package com.valrelio.valrelio.managers;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.shopify.buy3.Storefront;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserManager {

    private static UserManager instance = null;

    public NotificationManager notificationManager;
    /**
     * Starts at 0; this class never changes it.
     */
    public int currentPushID = 0;

    /**
     * Empty strings here mean that nothing has been chosen yet.
     */
    public String selectedValue = "";
    public Boolean clickedSearch = false;

    public String cartBtnBGColor= "";
    public String cartBtnTextColor= "";

    /**
     * Null until a caller assigns it, unlike the JSON fields, which start out empty.
     */
    public List<Storefront.OrderEdge> orderHistory;

    public boolean comingFromSettings = false;
    public String headerTitleColor;
    public String headerBackgroundColor;
    public String cartCellBGColor = "";
    public String cartBtnTitle = "";
    public Boolean viewingSearch = false;

    public String selectedOption1 = "";
    public String selectedOption2 = "";
    public String selectedOption3 = "";

    public JSONArray cartItems = new JSONArray();

    public JSONObject currentProductInfo = new JSONObject();

    public String optionsBackgroundColor = "";
    public String optionsSelectedColor = "";
    public String optionsTextColor = "";
    public String optionsLinSepColor = "";

    public JSONArray optionImages = new JSONArray();

    public String selectedOptionSrc = "";
    public String selectedOptionPrice = "";
    public String selectedVariantID = "";
    public String selectedCompareAtPrice = "";

    public JSONObject accountStyles = new JSONObject();

    public JSONArray savedShipping = new JSONArray();
    public JSONArray savedBilling = new JSONArray();

    public JSONArray imagesToView= new JSONArray();

    public String orderDetailsID = "";

    public JSONArray favorites = new JSONArray();

    /**
     * A string flag that defaults to "0", not a boolean.
     */
    public String isLoggedin = "0";

    public Boolean userClickedLogout = false;

    public Boolean billingWasSet = false;
    public String billingError = "";

    public Boolean clickedBackOnError = false;
    public Boolean isInCheckout = false;

    public JSONObject cachedTranslations = new JSONObject();

    public Boolean clickedViewCart = false;

    public Boolean parentPageIsActive = false;
    public Boolean pushSent = false;

    public JSONObject productsNavOverride = new JSONObject();
    public JSONObject accountsNavOverride = new JSONObject();
    public JSONObject homePageNavOverride = new JSONObject();
    public JSONObject searchNavOverride = new JSONObject();
    public JSONObject cartNavOverride = new JSONObject();
    public JSONObject collectionsNavOverride = new JSONObject();

    public JSONObject cartSettings = new JSONObject();

    public String shippingBillingInputColor = "";
    public String shippingBillingBorderColor = "";
    public String shippingBillingTextColor = "";
    public String reviewBorderColor = "";
    public String shippingBackgroundColor = "";
    public String shippingBtnColor = "";
    public String shippingBtnTitleColor = "";

    /**
     * A string flag that defaults to "1".
     */
    public String pushOn = "1";
    public String deviceToken = "";
    public String languageDirection = "";
    public String currentTag = "";

    public String email = "";

    public Boolean previewingNewPreview = false;
    /**
     * Starts as true, unlike the other Boolean flags near it, which start as false.
     */
    public Boolean loggedOutFromPreview = true;
    public Boolean ignoreOpenMenu = false;

    public String ProductButtonLinkTo = "";

    public Boolean storeIsLoggedIn = false;
    /**
     * Null until a caller stores a bundle.
     */
    public Bundle pushBundle = null;
    public JSONObject cachedImages = new JSONObject();

    public Boolean storeNotActiveFlag = false;

    public void trackStat(Context cntx, Map<String, Object> stat, String eventKey) {
    }

    public JSONObject currentArticle = new JSONObject();

    /**
     * The concatenation gives "Fonts/Oswald-Regular.ttf".
     */
    public String fontPath = "Fonts/" + "Oswald-Regular.ttf";

    public int currentHeader = 0;
    public int currentItemInList = 0;
    /**
     * Starts at -1, while the two counters above start at 0.
     */
    public int currentContent = -1;

    public JSONArray categoriesData = new JSONArray();
    /**
     * The colour defaults are "#RRGGBB" hex strings.
     */
    public String appColorAccent = "#FFFFFF";
    public String inActiveDot = "#000000";
    public String currentRelatedTags = "";
    public String priceColor = "#000000";

    public String picActive = "#000000";
    public String picInActive = "#CCCCCC";

    public boolean topMenu = false;

    /**
     * The protected constructor means that code outside this package and its subclasses reaches
     * the instance through sharedManager.
     */
    protected UserManager() { }

    /**
     * Creates the instance on the first call with no locking, and returns that same instance after
     * that.
     */
    public static UserManager sharedManager(){
        if(instance == null) {
            instance = new UserManager();
        }

        return instance;
    }
}
