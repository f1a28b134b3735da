/*
 * Shows the shopping cart screen and drives checkout from it. After the view is inflated it
 * fetches a cart design, colours the screen from it, restores saved shipping and cart JSON from
 * local files into UserManager, and binds the list to a CartAdapter over that shared array.
 * Checkout first settles an email (showEmail), then creates a fresh checkout and opens a payment
 * activity. On resume, or when the "clickedweb" file holds "true", it asks PurchaseManager for the
 * current order and on success clears the cart. State is shared through singleton managers, and
 * most network callbacks touch views only via runOnUiThread while an activity is attached.
 */
package com.valrelio.valrelio.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.activities.PayActivity;
import com.valrelio.valrelio.activities.TestActivity;
import com.valrelio.valrelio.adapters.CartAdapter;
import com.valrelio.valrelio.cellHolders.CartCellHolder;
import com.valrelio.valrelio.helpers.Utils;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.PurchaseManager;
import com.valrelio.valrelio.managers.RewardsCenter;
import com.valrelio.valrelio.managers.UserManager;

import im.delight.android.webview.AdvancedWebView;

import java.util.HashMap;
import java.util.Map;

import me.anwarshahriar.calligrapher.Calligrapher;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.belvi.luhn.cardValidator.models.LuhnCard;
import xyz.belvi.luhn.interfaces.LuhnCallback;
import xyz.belvi.luhn.interfaces.LuhnCardVerifier;

import static com.valrelio.valrelio.helpers.Utils.deleteFileFromSystem;
import static com.valrelio.valrelio.helpers.Utils.localizeString;
import static com.valrelio.valrelio.helpers.Utils.readFromFileSystem;
import static com.valrelio.valrelio.helpers.Utils.saveToFileSystem;

public class CartFragment extends Fragment implements AdvancedWebView.Listener {

	RecyclerView cartList;
	RelativeLayout cartHolder;
	RelativeLayout noItemsView;
	ImageView shoppingCart;
	RelativeLayout addToCartBtnHolder;
	TextView shoppingText;
	/**
	 * Shared full-screen loader shown during every network step in this class; loadingText sets
	 * its message before it is shown.
	 */
	public RelativeLayout initialLoader;
	public TextView loadingText;
	Button checkoutWeb;
	public Button checkoutBtn;
	public RelativeLayout paymentLoader;

	public CartAdapter cartAdapter;
	public AdvancedWebView paymentWebView;

	public static CartFragment newInstance() {
		return new CartFragment();
	}

	/**
	 * Boxed flag that checkTheWebCart treats like a "true" in the "clickedweb" file; each order
	 * check resets it to false so it triggers only once.
	 */
	public Boolean didClickOnWebcheckout = false;
	/**
	 * Set once the payment web view reaches a "thank_you" URL.
	 */
	public boolean didPay = false;
	/**
	 * When true, the next onPageFinished scrolls the web view to the top and hides the payment
	 * loader after 500 ms, then clears this flag.
	 */
	boolean loadedOnce = false;
	LinearLayoutManager linearLayoutManager;
	/**
	 * Once true, showEmail skips the stored login email and always falls through to the email
	 * prompt dialog.
	 */
	public boolean failedEmail = false;
	/**
	 * Set after a billing email update succeeds.
	 */
	public boolean resetEmail = false;

	public CartFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	/**
	 * Does nothing when detached. Only a "Success" status (any case) applies the design and hides
	 * the loader; any other status, or a JSONException thrown while applying, leaves the loader
	 * visible.
	 */
	private void loadCartSettings() {
		if (getContext() == null) {
			return;
		}
		NetworkManager.sharedManager().getCartDesign(getContext(), new NetworkManager.AccountAPICallback() {
			@Override
			public void onResponse(String status, JSONObject response) {
				if (status.equalsIgnoreCase("Success")) {
					try {
						applyCartSettings(response);
						initialLoader.setVisibility(View.GONE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * DrawableCompat.wrap lets the tint apply on older platform versions too; callers must use the
	 * returned drawable, not the one passed in.
	 */
	public static Drawable setTint(Drawable d, int color) {
		Drawable wrappedDrawable = DrawableCompat.wrap(d);
		DrawableCompat.setTint(wrappedDrawable, color);
		return wrappedDrawable;
	}

	/**
	 * Needs the keys cart_Backgroundcolor, cart_ButtonTitle, cart_ButtonBackground and
	 * cart_priceDescriptions; a missing key throws JSONException, and a malformed colour makes
	 * Color.parseColor throw IllegalArgumentException, which is not caught here.
	 */
	private void applyCartSettings(JSONObject response) throws JSONException {
		// Kept on the shared user manager so later code can read the same design without fetching
		// it again.
		UserManager.sharedManager().cartSettings = response;

		String cart_background = response.getString("cart_Backgroundcolor");
		String cart_textcolor = response.getString("cart_ButtonTitle");
		String cart_buttonbackcolor = response.getString("cart_ButtonBackground");

		Drawable checkoutBackground = getResources().getDrawable(R.drawable.rounded_cart_btn);
		checkoutBackground = setTint(checkoutBackground, Color.parseColor(cart_buttonbackcolor));

		checkoutBtn.setBackground(checkoutBackground);
		checkoutBtn.setTextColor(Color.parseColor(cart_textcolor));

		// The web checkout button gets inverted colours: the fill uses the button title colour,
		// the text uses the button background colour, with a 1 px border in the cart background
		// colour and 5 px corners.
		GradientDrawable shapeDrawable = new GradientDrawable();
		shapeDrawable.mutate();
		shapeDrawable.setColor(Color.parseColor(cart_textcolor));
		shapeDrawable.setCornerRadius(5);
		shapeDrawable.setStroke(1, Color.parseColor(cart_background));

		checkoutWeb.setBackground(shapeDrawable);
		checkoutWeb.setTextColor(Color.parseColor(cart_buttonbackcolor));

		linearLayoutManager = new LinearLayoutManager(getContext());
		cartList.setHasFixedSize(true);
		cartList.setItemViewCacheSize(20);
		cartList.setDrawingCacheEnabled(true);
		cartList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		cartList.setLayoutManager(linearLayoutManager);

		cartHolder.setBackgroundColor(Color.parseColor(cart_background));
		OverScrollDecoratorHelper.setUpOverScroll(cartList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

		String descriptionColor = response.getString("cart_priceDescriptions");

		shoppingCart.setColorFilter(Color.parseColor(descriptionColor));
		shoppingText.setTextColor(Color.parseColor(descriptionColor));
		shoppingText.setText(localizeString("You have nothing in your cart. Your cart items will appear here."));
		
		// readFromFileSystem returns an Object; only a String is parsed, so anything else leaves
		// the in-memory array untouched. Bad JSON text throws and aborts the rest of this method.
		Object savedShipping = readFromFileSystem(getContext(), "savedshipping");
		
		if (savedShipping != null){
			if (savedShipping instanceof String) {
				String savedShippingJson = (String) savedShipping;
				UserManager.sharedManager().savedShipping = new JSONArray(savedShippingJson);
			}
		}
		
		Object savedCart = readFromFileSystem(getContext(), "cart");
		
		if (savedCart != null){
			if (savedCart instanceof String) {
				String jsonCart = (String) savedCart;
				UserManager.sharedManager().cartItems = new JSONArray(jsonCart);
			}
		}

		// Created after both restores so the adapter sees the restored cart; it shares the
		// UserManager array, so later changes to it show up after notifyDataSetChanged.
		cartAdapter = new CartAdapter(UserManager.sharedManager().cartItems, response, getContext());
		cartList.setAdapter(cartAdapter);
		// Checks for a pending web order first, then sets the empty view and button visibility
		// from the current item count.
		checkTheWebCart();
		checkCartTotals();

		cartList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// Close any swiped-open cart rows once the list scrolls
				for (int index = 0; index < UserManager.sharedManager().cartItems.length(); index++) {
					// Returns null for positions not currently laid out, so off-screen rows are
					// skipped.
					CartCellHolder holder = (CartCellHolder) recyclerView.findViewHolderForAdapterPosition(index);

					if (holder != null) {
						if (holder.swipeRevealLayout.isOpened()) {
							holder.swipeRevealLayout.close(true);
						}
					}
				}
			}
		});

		// Without native checkout the web button becomes the main action, so it takes the same
		// filled style as checkoutBtn and replaces the inverted look set above.
		if (NetworkManager.sharedManager().HASNATIVECHECKOUT.equalsIgnoreCase("false")) {
			checkoutWeb.setBackground(checkoutBackground);
			checkoutWeb.setTextColor(Color.parseColor(cart_textcolor));
		}
	}

	/**
	 * Drops the in-memory checkout and purchase token and deletes the saved token file, so the
	 * next checkout starts from scratch.
	 */
	public void updateCheckOutIfNeedBe() {
		if (getContext() == null) {
			return;
		}
		PurchaseManager.sharedManager().currentCheckout = null;
		PurchaseManager.sharedManager().currentPurchaseToken = "";
		deleteFileFromSystem(getContext(), "currentPurchaseToken");
	}

	/**
	 * Uses backupemail when the user email is empty. The loader is hidden on any status, but the
	 * list refreshes only on "Success".
	 */
	public void getLatestCheckout() throws JSONException {

		initialLoader.setVisibility(View.VISIBLE);

		String email = UserManager.sharedManager().email;

		if (email.equalsIgnoreCase("")) {
			email = PurchaseManager.sharedManager().backupemail;
		}

		PurchaseManager.sharedManager().updateCheckoutWithEmail(email, new PurchaseManager.CartCheckoutCallBack() {
			@Override
			public void onResponse(final String status, final String error) {
				if (getActivity() != null)
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							initialLoader.setVisibility(View.GONE);
							if (status.equalsIgnoreCase("Success")) {
								cartAdapter.notifyDataSetChanged();
							}
						}
					});
			}
		}, getContext());
	}

	@Override
	public void onPageStarted(String url, Bitmap favicon) {

		// Stays true for the fragment's lifetime once any loaded URL contains "processing";
		// nothing here resets it.
		if (url.contains("processing")) {
			didHaveProcessingInURL = true;
		}

		// A "thank_you" URL is treated as a completed payment: the order is checked for stats, the
		// order ID is cleared and the local cart is emptied.
		if (url.contains("thank_you")) {
			didPay = true;
			checkTheWebCartNowAlert();
			PurchaseManager.sharedManager().currentOrderID = "";

			// The adapter is refreshed and totals rechecked right after clearing so the empty-cart
			// view appears at once.
			PurchaseManager.sharedManager().clearAndResetCart(getContext());
			if (cartAdapter != null) {
				cartAdapter.notifyDataSetChanged();
			}
			checkCartTotals();

			if (NetworkManager.sharedManager().hasRewards.equalsIgnoreCase("yes")) {
				RewardsCenter.shared().preloadWebView();
			}
		}

	}

	/**
	 * Does nothing until applyCartSettings has created the adapter.
	 */
	public void checkTheWebCartNowAlert() {
		if (cartAdapter != null) {
			loadingText.setText(localizeString("Updating local cart..."));
			initialLoader.setVisibility(View.VISIBLE);

			didClickOnWebcheckout = false;
			// Counted now: the thank-you page clears the cart before the order answers.
			final int purchased = UserManager.sharedManager().cartItems.length();

			PurchaseManager.sharedManager().checkForCurrentOrder(getContext(), new PurchaseManager.OrderCallBack() {

				@Override
				public void onResponse(String status, String error) {
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Tracked only when the order check left a non-empty finalRevenue,
								// which is then cleared so the same revenue is not reported twice;
								// price and revenue both carry that value.
								if (!PurchaseManager.sharedManager().finalRevenue.equalsIgnoreCase("")) {
									Map<String, Object> eventValue = new HashMap<String, Object>();
									eventValue.put("af_quantity", purchased);
									eventValue.put("af_price", PurchaseManager.sharedManager().finalRevenue);
									eventValue.put("af_revenue", PurchaseManager.sharedManager().finalRevenue);
									eventValue.put("af_customer_user_id", UserManager.sharedManager().email);
									eventValue.put("af_currency", "SAR");

									UserManager.sharedManager().trackStat(getContext(), eventValue, "af_purchase");
									PurchaseManager.sharedManager().finalRevenue = "";
								}

								// Hidden whatever the order status was.
								initialLoader.setVisibility(View.GONE);
							}
						});
					}

				}
			});
		}
	}

	@Override
	public void onPageFinished(String url) {
		// Without the loadedOnce flag the payment loader is hidden immediately.
		if (loadedOnce) {
			loadedOnce = false;
			paymentWebView.scrollTo(0, 0);

			paymentLoader.postDelayed(new Runnable() {
				@Override
				public void run() {
					paymentLoader.setVisibility(View.GONE);
				}
			}, 500);
		} else {
			paymentLoader.setVisibility(View.GONE);
		}

	}

	/**
	 * Leaves the page by triggering the parent activity's back handling, then hides the loader and
	 * shows a localized error alert.
	 */
	@Override
	public void onPageError(int errorCode, String description, String failingUrl) {
		((ParentActivty)getContext()).onBackPressed();
		paymentLoader.setVisibility(View.GONE);
		Utils.showSweetAlertError(Utils.localizeString("Oops!"), Utils.localizeString("Page cannot load"), getContext());
	}

	@Override
	public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

	}

	@Override
	public void onExternalPageRequest(String url) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Forwarded so the web view can finish any activity request it started itself.
		paymentWebView.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Builds a context over the resources returned by findOriginalResources and themes it with
	 * Theme_AppCompat_Light; createWebView builds the web view on it.
	 */
	public static Context unwrapCustomContext(Context ctx) {
		final Resources newRes = com.valrelio.valrelio.activities.CustomResourcesWrapper.findOriginalResources(ctx);
		Context newContext = new CustomContextWrapper(ctx, newRes);
		return new ContextThemeWrapper(newContext, R.style.Theme_AppCompat_Light);
	}

	/**
	 * Any earlier web view is removed from cartHolder first, so at most one is attached. It uses a
	 * hardware layer from KitKat on and a software layer before, starts hidden, and the payment
	 * loader is brought to front so it draws above it.
	 */
	public void createWebView() {

		if (paymentWebView != null) {
			cartHolder.removeView(paymentWebView);
			paymentWebView = null;
		}

		paymentWebView = new AdvancedWebView(unwrapCustomContext(getActivity()));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			paymentWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			paymentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		paymentWebView.setVisibility(View.GONE);
		cartHolder.addView(paymentWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		paymentWebView.setListener(getActivity(), this);
		paymentLoader.bringToFront();
		paymentWebView.setBackgroundColor(Color.WHITE);
	}

	public boolean didHaveProcessingInURL = false;

	/**
	 * When HASNATIVECHECKOUT is "false", the add-to-cart holder collapses to height 0 and the web
	 * button is relabelled "Checkout". Cart settings load only after the font is applied to the
	 * inflated view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cart, container, false);
		ButterKnife.bind(this, view);
		Calligrapher calligrapher = new Calligrapher(getContext());
		calligrapher.setFont(view, UserManager.sharedManager().fontPath);

		if (NetworkManager.sharedManager().HASNATIVECHECKOUT.equalsIgnoreCase("false")) {
			addToCartBtnHolder.getLayoutParams().height = 0;
			checkoutWeb.setText(localizeString("Checkout"));
		}

		loadCartSettings();

		return view;
	}

	/**
	 * Reacts only to the "clickedweb" file. The file is deleted on any status, so the check runs
	 * once; only "Success" clears the cart and shows the placed-order alert.
	 */
	public void checkWebCart() {
		Object clickedWeb = readFromFileSystem(getContext(), "clickedweb");


		if (clickedWeb != null && clickedWeb instanceof String)
		{
			String isClickedString = (String) clickedWeb;

			if (isClickedString.equalsIgnoreCase("true") ){
				loadingText.setText(localizeString("Refreshing cart..."));
				initialLoader.setVisibility(View.VISIBLE);

				didClickOnWebcheckout = false;

				PurchaseManager.sharedManager().checkForCurrentOrder(getContext(), new PurchaseManager.OrderCallBack() {

					@Override
					public void onResponse(final String status, String error) {
						if (getActivity() == null) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								deleteFileFromSystem(getContext(), "clickedweb");

								initialLoader.setVisibility(View.GONE);

								if (status.equalsIgnoreCase("Success")) {
									Utils.showSweetAlertSuccess(Utils.localizeString("Updated!"), Utils.localizeString("Your order was placed"), getContext());

									PurchaseManager.sharedManager().clearAndResetCart(getContext());

									cartAdapter.notifyDataSetChanged();
									checkCartTotals();
								}
							}
						});

					}
				});
			}
		}

	}

	/**
	 * Runs when either the in-memory flag or the file says so; for example a file holding "TRUE"
	 * counts, since the comparison ignores case. On any status the checkout, token and both files
	 * are cleared, so the next checkout starts fresh.
	 */
	public void checkTheWebCart() {
		Object clickedWeb = readFromFileSystem(getContext(), "clickedweb");

		String isClickedString = "false";

		if (clickedWeb != null && clickedWeb instanceof String)
		{
			String clicked = (String) clickedWeb;

			if (clicked.equalsIgnoreCase("true") ){
				isClickedString = "true";
			}
		}
		
		if (didClickOnWebcheckout || isClickedString.equalsIgnoreCase("true")) {
			if (cartAdapter != null) {
				loadingText.setText(localizeString("Refreshing cart..."));
				initialLoader.setVisibility(View.VISIBLE);

				didClickOnWebcheckout = false;

				PurchaseManager.sharedManager().checkForCurrentOrder(getContext(), new PurchaseManager.OrderCallBack() {

					@Override
					public void onResponse(final String status, String error) {
						if (getActivity() == null) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PurchaseManager.sharedManager().currentCheckout = null;
								PurchaseManager.sharedManager().currentPurchaseToken = "";
								deleteFileFromSystem(getContext(), "currentPurchaseToken");
								deleteFileFromSystem(getContext(), "clickedweb");

								initialLoader.setVisibility(View.GONE);

								if (status.equalsIgnoreCase("Success")) {
									PurchaseManager.sharedManager().currentOrderID = "";
									Utils.showSweetAlertSuccess(Utils.localizeString("Updated!"), Utils.localizeString("Your recent order was successfully placed. Thank you for your purchase!"), getContext());

									PurchaseManager.sharedManager().clearAndResetCart(getContext());

									if (cartAdapter != null) {
										cartAdapter.notifyDataSetChanged();
									}
									checkCartTotals();
								} else {
									if (cartAdapter != null) {
										cartAdapter.notifyDataSetChanged();
									}
								}
							}
						});

					}
				});
			}
		}
	}

	/**
	 * Leaving checkout is recorded first, then an existing adapter is refreshed so items changed
	 * elsewhere show before the pending web order is checked.
	 */
	@Override
	public void onResume() {
		super.onResume();
		UserManager.sharedManager().isInCheckout = false;
		if (cartAdapter != null) {
			cartAdapter.notifyDataSetChanged();
			checkCartTotals();
		}

		checkTheWebCart();
	}


	/**
	 * An empty cart hides both checkout buttons and shows the no-items view, otherwise the
	 * reverse. The parent activity gets its own totals update, and every call posts a "cartviews"
	 * stat.
	 */
	public void checkCartTotals() {
		final ParentActivty parent = (ParentActivty) getActivity();

		if (UserManager.sharedManager().cartItems.length() == 0) {
			checkoutBtn.setVisibility(View.GONE);
			checkoutWeb.setVisibility(View.GONE);
			noItemsView.setVisibility(View.VISIBLE);
		} else {
			noItemsView.setVisibility(View.GONE);
			checkoutBtn.setVisibility(View.VISIBLE);
			checkoutWeb.setVisibility(View.VISIBLE);
		}

		if (parent != null) {
			parent.checkCartTotals();
		}

		NetworkManager.sharedManager().postProductStat("1", "cartviews", getContext());
	}

	/**
	 * A logged-in user ("1") who has not failed yet is sent with the stored email; otherwise a
	 * dialog asks for one. Success on either path goes on to checkoutOnTheWeb.
	 */
	public void showEmail() {

		if (UserManager.sharedManager().isLoggedin.equalsIgnoreCase("1") && !failedEmail) {
			if (!UserManager.sharedManager().email.equalsIgnoreCase("")) {
				loadingText.setText(localizeString("Updating..."));
				initialLoader.setVisibility(View.VISIBLE);

				try {
					PurchaseManager.sharedManager().updateBillingCheckoutWithEmail(UserManager.sharedManager().email, new PurchaseManager.CartCheckoutCallBack() {
						@Override
						public void onResponse(final String status, final String error) {
							if (getActivity() != null)
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										initialLoader.setVisibility(View.GONE);
										if (status.equalsIgnoreCase("Success")) {
											// Success clears any earlier failure so later calls
											// use the stored email again.
											failedEmail = false;
											resetEmail = true;
											checkoutOnTheWeb();
										} else {
											// Set before the recursive call so it takes the dialog
											// branch instead of retrying the same email.
											failedEmail = true;
											showEmail();
											Utils.showSweetAlertError(Utils.localizeString("Oops!"), error, getContext());
										}
									}
								});
						}
					}, getContext());

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// Marks the failure before recursing, so an empty stored email leads straight to
				// the dialog.
				failedEmail = true;
				showEmail();
				Utils.showSweetAlertError(Utils.localizeString("Oops!"), Utils.localizeString("Invalid email"), getContext());
			}

		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setCancelable(true);

			final EditText emailEditText = new EditText(getContext());
			emailEditText.setHintTextColor(Color.parseColor("#CCCCCC"));
			emailEditText.setHint(localizeString("Enter email here..."));

			builder.setMessage(localizeString("Enter your email"));
			builder.setTitle(localizeString("Checkout email"));
			builder.setView(emailEditText);

			builder.setPositiveButton(localizeString("Update"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int which) {

					// Input that fails the email check dismisses the dialog and opens a new one
					// with an error alert.
					if (Utils.isValidEmailAddress(emailEditText.getText().toString())) {
						loadingText.setText(localizeString("Updating..."));
						initialLoader.setVisibility(View.VISIBLE);

						try {
							PurchaseManager.sharedManager().updateBillingCheckoutWithEmail(emailEditText.getText().toString(), new PurchaseManager.CartCheckoutCallBack() {
								@Override
								public void onResponse(final String status, final String error) {
									if (getActivity() != null)
										getActivity().runOnUiThread(new Runnable() {
											@Override
											public void run() {
												initialLoader.setVisibility(View.GONE);

												dialog.dismiss();

												if (status.equalsIgnoreCase("Success")) {

													resetEmail = true;
													// Saved under both "email" and "backupemail", so
													// getLatestCheckout can fall back to it.
													UserManager.sharedManager().email = emailEditText.getText().toString();
													saveToFileSystem(getContext(), UserManager.sharedManager().email, "email");
													saveToFileSystem(getContext(), UserManager.sharedManager().email, "backupemail");
													checkoutOnTheWeb();
												} else {
													// A failed update reopens the prompt.
													showEmail();
													Utils.showSweetAlertError(Utils.localizeString("Oops!"), error, getContext());
												}
											}
										});
								}
							}, getContext());

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						dialog.dismiss();
						showEmail();
						Utils.showSweetAlertError(Utils.localizeString("Oops!"), Utils.localizeString("Invalid email"), getContext());
					}

				}
			});

			builder.setNegativeButton(localizeString("Cancel"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.show();
		}
	}

	/**
	 * Checkout opens in PayActivity; the embedded paymentWebView is not used on this path.
	 */
	public void showPaymentWebView() {
	    startActivity(new Intent(getContext(),PayActivity.class));
	}

	/**
	 * The token is cleared first, so a new checkout is created each time. The loader is hidden on
	 * any result; only "Success" opens the payment screen, otherwise the server error is shown.
	 */
	public void checkoutOnTheWeb() {

		PurchaseManager.sharedManager().currentPurchaseToken = "";

		if (PurchaseManager.sharedManager().currentPurchaseToken.equalsIgnoreCase("")) {

			loadingText.setText(localizeString("Creating checkout..."));
			initialLoader.setVisibility(View.VISIBLE);

			try {
				PurchaseManager.sharedManager().createFreshCheckout(new PurchaseManager.CartCheckoutCallBack() {
					@Override
					public void onResponse(final String status, final String error) {
						if (getActivity() == null) {
							return;
						}

						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								initialLoader.setVisibility(View.GONE);
								if (status.equalsIgnoreCase("Success")) {
									showPaymentWebView();
								} else {
									Utils.showSweetAlertError(Utils.localizeString("Oops!"), error, getContext());
								}
							}
						});

					}
				}, getContext());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if (!resetEmail) {
				showEmail();
			}
		}
	}

	public void continueToCheckout() {
		new TestActivity();

		if (getActivity() == null) {
			return;
		}

		// Opens the card entry flow with LuhnStyle; when card details arrive it shows progress,
		// then reports the result through the verifier on the next message-loop turn (0 ms delay).
		TestActivity.startLuhn(getActivity(), new LuhnCallback() {
			@Override
			public void cardDetailsRetrieved(Context context, LuhnCard card, final LuhnCardVerifier cardVerifier) {
				cardVerifier.startProgress();
				// Reports the card as verified right away
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						cardVerifier.onCardVerified(true, getString(R.string.verification_error), getString(R.string.verification_error));
					}
				}, 0L);
			}

			@Override
			public void onFinished(boolean isVerified) {

			}

			@Override
			public void otpRetrieved(Context context, LuhnCardVerifier cardVerifier, String otp) {

			}
		}, R.style.LuhnStyle);
	}

}
