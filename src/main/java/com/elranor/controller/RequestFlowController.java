/*
 * Turns a numeric flow id plus a Bundle of string and int parameters into a server request, and
 * reports the outcome back to a single IFlowUI. requestFlow switches on the id and hands off to
 * one private method per flow. Each of those methods builds an IRequestStatus listener, configures
 * a request object from the bundle, and calls execute. When the request reports completion, the
 * listener forwards the RequestResult, tagged with the flow id, to onOperationEnded. The only
 * state the methods share is mFlowUI, which onDestroy clears so that later completions are
 * dropped. Many flows also call onOperationStarted before building their request, so the UI sees a
 * start/end pair for them.
 */
package com.elranor.controller;

import android.content.Context;
import android.os.Bundle;

import com.elranor.cart.CartData;
import com.elranor.cart.OrderData;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.Add_Card_Data;
import com.elranor.model.AppointmentConfig_Data;
import com.elranor.model.Appointments_Data;
import com.elranor.model.BlogAllData;
import com.elranor.model.BlogDetailData;
import com.elranor.model.BookAppointment_Data;
import com.elranor.model.Brands_Data;
import com.elranor.model.Card_Offer_Data;
import com.elranor.model.CartPaymentData;
import com.elranor.model.CashbackEventSummary_Data;
import com.elranor.model.Category_Data;
import com.elranor.model.City;
import com.elranor.model.Deals_Detail_Data;
import com.elranor.model.Deals_List_Data;
import com.elranor.model.Discount_Coupon_Data;
import com.elranor.model.EmailListData;
import com.elranor.model.FMCG_Data;
import com.elranor.model.FreeCoupon;
import com.elranor.model.Gigs_Detail_Data;
import com.elranor.model.Gigs_List_Data;
import com.elranor.model.GoogleMap_Direction_Data;
import com.elranor.model.HomeData;
import com.elranor.model.HomeNewData;
import com.elranor.model.Login_Data;
import com.elranor.model.MerchantDealResp;
import com.elranor.model.MerchantSuggest;
import com.elranor.model.Merchant_Detail_Data;
import com.elranor.model.MyCashback_Data;
import com.elranor.model.MyDealsCashback_Data;
import com.elranor.model.MyPreferenceData;
import com.elranor.model.My_Deals_Data;
import com.elranor.model.New_Login_Data;
import com.elranor.model.ProfileData;
import com.elranor.model.PromoCodeData;
import com.elranor.model.PushNotificationData;
import com.elranor.model.Recommended_Deals_Data;
import com.elranor.model.STATUS_Data;
import com.elranor.model.SearchResult_FilterData;
import com.elranor.model.SearchStaticData;
import com.elranor.model.Service_Suggestion_Data;
import com.elranor.model.ShowLocationData;
import com.elranor.model.SubLocation_Data;
import com.elranor.model.TopSliderData;
import com.elranor.model.UserData;
import com.elranor.model.UserReviewData;
import com.elranor.model.UserReview_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.tool.AmazonResponseSubmitRequest;
import com.elranor.request.tool.BlogAllRequest;
import com.elranor.request.tool.BookAppointmentMyDealsRequest;
import com.elranor.request.tool.BookAppointmentRequest;
import com.elranor.request.tool.CartOrderIdRequest;
import com.elranor.request.tool.CartPaymentRequest;
import com.elranor.request.tool.CashbackConvertToPointsRequest;
import com.elranor.request.tool.CashoutRequest;
import com.elranor.request.tool.ChangePasswordRequest;
import com.elranor.request.tool.CityListRequest;
import com.elranor.request.tool.ClaimCashbackRequest;
import com.elranor.request.tool.FeedbackRequest;
import com.elranor.request.tool.ForgotPasswordRequest;
import com.elranor.request.tool.GetAppointmentConfig;
import com.elranor.request.tool.GetBlogDetailRequest;
import com.elranor.request.tool.GetBrandCategoryRequest;
import com.elranor.request.tool.GetCardOffersRequest;
import com.elranor.request.tool.GetCardsRequest;
import com.elranor.request.tool.GetCartListRequest;
import com.elranor.request.tool.GetCashbackSummaryRequest;
import com.elranor.request.tool.GetCategoryRequest;
import com.elranor.request.tool.GetDealDetailRequest;
import com.elranor.request.tool.GetDealsByCategoryRequest;
import com.elranor.request.tool.GetDiscountCouponsRequest;
import com.elranor.request.tool.GetEmailListRequest;
import com.elranor.request.tool.GetFMCGRequest;
import com.elranor.request.tool.GetFreeGigsDetailRequest;
import com.elranor.request.tool.GetFreeGigsRequest;
import com.elranor.request.tool.GetHomeScreenDealsRequest;
import com.elranor.request.tool.GetHomeScreenRequest;
import com.elranor.request.tool.GetLocationRequest;
import com.elranor.request.tool.GetMerchantDetailRequest;
import com.elranor.request.tool.GetMyAppointmentsRequest;
import com.elranor.request.tool.GetMyCashbackRequest;
import com.elranor.request.tool.GetMyDealsCashbackRequest;
import com.elranor.request.tool.GetMyDealsRequest;
import com.elranor.request.tool.GetPreferncesRequest;
import com.elranor.request.tool.GetRecommendedDealsRequest;
import com.elranor.request.tool.GetSearchKeywordRequest;
import com.elranor.request.tool.GetSearchStaticRequest;
import com.elranor.request.tool.GetSubLocationRequest;
import com.elranor.request.tool.GetTopSliderDealsRequest;
import com.elranor.request.tool.GetTriggerRequest;
import com.elranor.request.tool.GetUserInfoRequest;
import com.elranor.request.tool.GetUserProfileInfoRequest;
import com.elranor.request.tool.GetUserProfileRequest;
import com.elranor.request.tool.GetUserReviewsRequest;
import com.elranor.request.tool.GoogleMapDirectionRequest;
import com.elranor.request.tool.LoginOtpRequest;
import com.elranor.request.tool.LoginRefreshRequest;
import com.elranor.request.tool.LoginSocialMediaRequest;
import com.elranor.request.tool.MerchantDealRequest;
import com.elranor.request.tool.MerchantSuggestRequest;
import com.elranor.request.tool.MultiPleDealRequest;
import com.elranor.request.tool.NearByDealsRequest;
import com.elranor.request.tool.NewSignUpRequest;
import com.elranor.request.tool.NotificationRequest;
import com.elranor.request.tool.NotificationTrackRequest;
import com.elranor.request.tool.OutletForReviewsRequest;
import com.elranor.request.tool.PromoCodeRequest;
import com.elranor.request.tool.RedeemCouponRequest;
import com.elranor.request.tool.RegisterEmailRequest;
import com.elranor.request.tool.SearchWithFilterRequest;
import com.elranor.request.tool.SendDeviceInfoRequest;
import com.elranor.request.tool.SendMerchantAppointmentRequest;
import com.elranor.request.tool.SendOtpRequest;
import com.elranor.request.tool.SendRequest;
import com.elranor.request.tool.ServicesSuggRequest;
import com.elranor.request.tool.SetCardsRequest;
import com.elranor.request.tool.SetPreferncesRequest;
import com.elranor.request.tool.SetUserReviewsActionRequest;
import com.elranor.request.tool.SmartLoginRequest;
import com.elranor.request.tool.SubmitCashbackImageRequest;
import com.elranor.request.tool.SubmitCommentRequest;
import com.elranor.request.tool.SubscribeRequest;
import com.elranor.request.tool.TrackPushNotificationsRequest;
import com.elranor.request.tool.UpdateUserProfileRequest;
import com.elranor.request.tool.UserReviewRequest;
import com.elranor.request.tool.VerifyOTPRequest;
import com.elranor.request.tool.VoucherRequest;
import com.elranor.request.tool.WriteUserReviewRequest;
import com.elranor.utils.Preference_Manager;

/**
 * One instance serves one UI. Every flow result goes to the IFlowUI given to the constructor, and
 * the caller tells results apart only by the flow id passed back with each one.
 */
public class RequestFlowController implements IFlowController {
	// Member Variables
	protected Context mContext;
	/**
	 * Read at completion time by every listener, not captured when the request is built. After
	 * onDestroy sets it to null, a request that finishes later runs its listener but delivers
	 * nothing.
	 */
	private IFlowUI mFlowUI;
	/**
	 * Both references are stored as given and never checked for null. A null a_FlowUI is tolerated
	 * because every use of mFlowUI is guarded. mContext is passed unchanged into each request
	 * constructor.
	 */
	public RequestFlowController(Context a_Context, IFlowUI a_FlowUI){
		mContext = a_Context;
		mFlowUI  = a_FlowUI;
	}
	/**
	 * Entry point for every flow. The id picks a private method, and the bundle carries that
	 * flow's parameters under flow-specific keys. Flows that use no bundle values, such as
	 * GET_CITY_LIST, still need a non-null bundle because of the guard below.
	 */
	@Override
	public void requestFlow(final int a_FLowID, Bundle a_bundle) {
		// A null bundle ends the call before any listener exists, so the UI gets neither
		// onOperationStarted nor onOperationEnded and the caller is told nothing.
		if(a_bundle == null)
			return;
		// An id with no matching case falls out of the switch silently, with no request and no
		// callback. A new flow constant does nothing until a case is added here.
		switch(a_FLowID){
		case GET_USER_INFO:
			getUserInfo(a_FLowID, a_bundle);
			break;
		case FLOW_GET_CATEGORIES:
			getCategories(a_FLowID, a_bundle);
			break;
		case GET_TOP_SLIDER_DEALS:
			getTopSliderDeals(a_FLowID, a_bundle);
			break;
		case GET_HOME_SCREEN_DEALS:
			getHomeScreenDeals(a_FLowID, a_bundle);
			break;
		case GET_DEALS_BY_CATEGORY:
			getDealsByCategory(a_FLowID, a_bundle);
			break;
			case GET_SEARCH_STATIC_ITEMS:
				getSearchStaticElements(a_FLowID, a_bundle);
			break;
		case GET_SEARCH_KEYWORDS:
				getSearchKeywordsRequest(a_FLowID, a_bundle);
			break;
		case GET_DEAL_DETAIL:
			getDealDetails(a_FLowID, a_bundle);
			break;
		case GET_LOCATIONS:
			getLocations(a_FLowID, a_bundle);
			break;
		case GET_FMCG:
			getFMCG(a_FLowID, a_bundle);
			break;
		case GET_CARD_OFFERS:
			getCardOffers(a_FLowID, a_bundle);
			break;
		case GET_CARDS:
			getCards(a_FLowID, a_bundle);
			break;
		case SET_CARDS:
			setCards(a_FLowID, a_bundle);
			break;
		case GET_DISCOUNT_COUPON:
			getDiscountCoupons(a_FLowID, a_bundle);
			break;
		case GET_CITY_LIST:
			getCityList(a_FLowID,a_bundle);
			break;
		case NEAR_BY_DEALS:
			getNearByDeals(a_FLowID,a_bundle);
			break;
		// NEW_SIGN_IN has no body of its own and falls through to REGISTER_EMAIL. Both run
		// registerEmail, which forwards the incoming id so the request and the UI callback see
		// whichever of the two was asked for.
		case NEW_SIGN_IN:
		case REGISTER_EMAIL:
			registerEmail(a_FLowID,a_bundle);
			break;
		case VERIFY_OTP:
			verifyOTP(a_FLowID,a_bundle);
			break;
		case LOGIN_SOCIAL_MEDIA:
			loginThroughSocialMedia(a_FLowID,a_bundle);
			break;
		case GET_MAP_DIRECTION:
			getMapDirection(a_FLowID,a_bundle);
			break;
		case GET_USER_PROFILE_INFO:
			GetUserProfileInfo(a_FLowID,a_bundle);
			break;
		case UPDATE_USER_PROFILE:
			UpdateUserProfile(a_FLowID,a_bundle);
			break;
		case GET_RECOMMENDED_DEALS:
			getRecomendedDeals(a_FLowID,a_bundle);
			break;
		case GET_MY_DEALS:
			getMydeals(a_FLowID,a_bundle);
			break;
		case CHANGE_PASSWORD:
			changePassword(a_FLowID,a_bundle);
			break;
		
		case GET_PREFERENCES:
			getPrefernces(a_FLowID,a_bundle);
			break;
		case SET_PREFERENCES:
			setPrefernces(a_FLowID,a_bundle);
			break;
		case WRITE_USER_REVIEW:
			writeUserReview(a_FLowID,a_bundle);
			break;
		case SEND_OTP:
			sendOTP(a_FLowID,a_bundle);
			break;
		case NEW_SIGN_UP_CALL:
			callNewSignupApi(a_FLowID,a_bundle);
			break;
		case PROMO_CODE:
			getPromoCode(a_FLowID,a_bundle);
			break;
		case SMART_LOGIN_CALL:
			smartLoginCall(a_FLowID,a_bundle);
			break;
		case SUBSCRIBE_USER:
			subscribe(a_FLowID,a_bundle);
			break;
		case GET_USER_PROFILE:
			getUserProfile(a_FLowID,a_bundle);
			break;
		case GET_USER_REVIEWS:
			getUserReviews(a_FLowID,a_bundle);
			break;
		case USER_REVIEW_ACTIONS:
			setUserReviewAction(a_FLowID,a_bundle);
			break;
		
		case BOOK_APPOINTMENT_CALL:
			bookAppointment(a_FLowID,a_bundle);
			break;
		case GET_SUB_LOCATIONS:
			getSubLocations(a_FLowID,a_bundle);
			break;
		case MY_DEALS_BOOK_APPOINTMENT:
			mydealsBookAppointment(a_FLowID,a_bundle);
			break;
		case GET_MY_CASHBACK_DEALS:
			getMyCashbackDeals(a_FLowID,a_bundle);
			break;
		case CLAIM_CASHBACK:
			setClaimCashback(a_FLowID,a_bundle);
			break;
		
		case MY_CASH:
			getMyCashBack(a_FLowID,a_bundle);
			break;
		case CLAIM_CASHBACK_POINTS:
			convertCashToPoints(a_FLowID,a_bundle);
			break;
		case SUBMIT_CASHOUT:
			submitCashout(a_FLowID,a_bundle);
			break;
		case SUBMIT_CASHBACK_IMAGES:
			submitCashoutImages(a_FLowID,a_bundle);
			break;
		// GET_NOTIFICATIONS and SET_NOTIFICATIONS share one handler. notifications passes a_FLowID
		// into NotificationRequest, so that request receives the actual id of the call.
		case GET_NOTIFICATIONS:
		case SET_NOTIFICATIONS:
			notifications(a_FLowID,a_bundle);
			break;
		case SUBMIT_FEEDBACK:
			submitFeedback(a_FLowID,a_bundle);
			break;
		case GET_CASHBACK_SUMMARY:
			getCashbackSummary(a_FLowID,a_bundle);
			break;
		case SET_DEVICE_ID:
			sendDeviceId(a_FLowID, a_bundle);
			break;
		case FORGOT_PASSWORD:
			forgotPassword(a_FLowID, a_bundle);
			break;
		case TRACK_PUSH_NOTIFY:
			trackPushNotifications(a_FLowID, a_bundle);
			break;
		case GET_FREE_GIGS:
			getFreeGigs(a_FLowID, a_bundle);
			break;
		case GET_FREE_GIGS_DETAIL:
			getFreeGigsDetail(a_FLowID, a_bundle);
			break;
		case GET_EMAIL_LIST:
			getEmailList(a_FLowID, a_bundle);
			break;
		case SEND_TRACKING_REQUEST:
			sendTrackingRequest(a_FLowID, a_bundle);	
			break;
		case GET_FLASH_OFFER:
			getTriggerNotification(a_FLowID, a_bundle);
			break;
		case GET_MULTIPLE_DEAL:
			getMultipleDeals(a_FLowID, a_bundle);
			break;
		case GET_MERCHANT_DETAIL:
			getMerchantLocDeatail(a_FLowID, a_bundle);
			break;
		case LOGIN_REFRESH:
			loginRefreshCall(a_FLowID, a_bundle);
			break;
		case CART_SERVICE:
			cartService(a_FLowID, a_bundle);
			break;
		case GET_BRAND_CATEGORIES:
			getBrandCategories(a_FLowID, a_bundle);
			break;
		case SEARCH_WITH_FILTER:
			searchWithFilterDetail(a_FLowID, a_bundle);
			break;
			
		case MERCHANT_SUGGESTION:
			merchantSuggestion(a_FLowID, a_bundle);
			break;
		case CART_DOWNLOAD_VOUCHER:
			downloadVoucher(a_FLowID, a_bundle);
			break;
			
		case CART_ORDER_ID:
			getCartOrderId(a_FLowID, a_bundle);
			break;
			
		case CART_PAYMENT_OPTIONS:
			getCartPaymentOptions(a_FLowID, a_bundle);
			break;

		case GET_LOCATIONS_REVIEWS:
			getOutletForReviews(a_FLowID, a_bundle);
			break;
			
		case USER_REVIEW:
			getUserOwnReviews(a_FLowID, a_bundle);
			break;
		
		
		// The genericMerchantReview handler reports onOperationStarted for
		// GENERIC_MERCHANT_REVIEW.
		case GENERIC_MERCHANT_REVIEW:
			genericMerchantReview(a_FLowID, a_bundle);
			break;
	 	case NOTIFICATION_TRACKING:
			trackNotifications(a_FLowID,a_bundle);
			break;
		case HOME_PAGE_REQUEST:
			getHompePageData(a_FLowID,a_bundle);
			break;
		case BLOG_DETAIL_REQUEST:
			getBlogDetailsData(a_FLowID,a_bundle);
			break;
		case SUBMIT_COMMENT_REQUEST:
			submitComment(a_FLowID,a_bundle);
			break;
		case ALL_BLOG_REQUEST:
			getAllBlogs(a_FLowID,a_bundle);
			break;
		case REDEEM_COUPON_REQUEST:
			redeemCouponCall(a_FLowID,a_bundle);
			break;
		// Three ids share merchantPromoCall. The incoming id is forwarded both to
		// MerchantDealRequest and to the UI, so callers can tell the deal, OTP-send and OTP-verify
		// results apart.
		case MERCHANT_DEAL_REQUEST:
		case MERCHANT_OTP_SEND:
		case MERCHANT_OTP_VERIFY:
			merchantPromoCall(a_FLowID,a_bundle);
			break;
		case AMAZON_PAY_SUBMIT:
			sendAmazonPayResponse(a_FLowID,a_bundle);
			break;
		case SEND_OTP_REQUEST:
			sendOtpRequest(a_FLowID,a_bundle);
			break;
		case MERCHANT_APPOINTMENT:
			sendAppointmentRequest(a_FLowID,a_bundle);
			break;
		case GET_APPOINTMENT_CONFIG:
			getAppointmentConfig(a_FLowID,a_bundle);
			break;
		case GET_SERVICE_SUGGETIONS:
			getServiceAutoSuggestions(a_FLowID,a_bundle);
			break;
		case GET_MY_APPOINTMENTS:
			getMyAppointments(a_FLowID,a_bundle);
			break;
		}
	}
	/**
	 * Does not call onOperationStarted, so for this flow the UI receives only the end callback.
	 * The request is built with the GET_EMAIL_LIST constant, which equals a_FLowID because that
	 * case is the only route here.
	 */
	private void getEmailList(final int a_FLowID, Bundle a_bundle) {
		// Pattern shared by every handler below: an anonymous listener typed to the expected
		// model, here a single EmailListData. When it completes, it forwards the result with the
		// flow id captured from the final parameter, provided mFlowUI is still set.
		ElranorRequestTask.IRequestStatus <EmailListData> listener=new ElranorRequestTask.IRequestStatus<EmailListData>(){
			@Override
			public void onRequestCompleted(RequestResult<EmailListData> result) {
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(a_FLowID,result); 
				}
			}
			
		};
		GetEmailListRequest maParam=new GetEmailListRequest(a_bundle,mContext,GET_EMAIL_LIST,listener);
		// The request is built fully in its constructor, from the bundle, context, id and
		// listener, so nothing has to be set between construction and execute.
		maParam.execute();
	
	}
	/**
	 * The incoming a_FLowID, rather than a constant, is passed to the request. No
	 * onOperationStarted call is made, so the UI sees only the completion of MERCHANT_SUGGESTION.
	 */
	private void merchantSuggestion(final int a_FLowID, Bundle a_bundle) {
		ElranorRequestTask.IRequestStatus <MerchantSuggest> listener=new ElranorRequestTask.IRequestStatus<MerchantSuggest>(){
			@Override
			public void onRequestCompleted(RequestResult<MerchantSuggest> result) {
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(a_FLowID,result); 
				}
			}
			
		};
		MerchantSuggestRequest maParam=new MerchantSuggestRequest(a_bundle,mContext,a_FLowID,listener);
		 maParam.execute();		
	}
	/**
	 * Returns a single ProfileData. Like getEmailList, it skips onOperationStarted and passes the
	 * whole bundle into the request constructor.
	 */
	private void getUserProfile(final int a_FLowID, Bundle a_bundle) {
		ElranorRequestTask.IRequestStatus <ProfileData> listener = new ElranorRequestTask.IRequestStatus<ProfileData>() {
			@Override
			public void onRequestCompleted(RequestResult<ProfileData> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}

		};
		GetUserProfileRequest mRegParam = new GetUserProfileRequest(a_bundle,mContext,a_FLowID,listener);
		mRegParam.execute();

	}
	/**
	 * Reached through USER_REVIEW. Unlike getUserProfile above, it notifies the UI of the start
	 * before the request is built, so any loading state shown in onOperationStarted is in place
	 * before the result can arrive.
	 */
	private void getUserOwnReviews(final int a_FLowID, Bundle a_bundle) {
		if (mFlowUI != null) {
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <UserReviewData> listener = new ElranorRequestTask.IRequestStatus<UserReviewData>() {
			@Override
			public void onRequestCompleted(RequestResult<UserReviewData> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}

		};
		UserReviewRequest mRegParam = new UserReviewRequest(a_bundle,mContext,a_FLowID,listener);
		mRegParam.execute();

	
	}
	/**
	 * The request is tagged with the SMART_LOGIN_CALL constant, which matches a_FLowID because
	 * only that case calls here. The result is a single STATUS_Data, and no start callback is
	 * sent.
	 */
	private void smartLoginCall( final int a_FLowID, Bundle a_bundle){

			ElranorRequestTask.IRequestStatus <STATUS_Data> listener=new ElranorRequestTask.IRequestStatus<STATUS_Data>(){
				@Override
				public void onRequestCompleted(RequestResult<STATUS_Data> result) {
					if (mFlowUI!=null){
						mFlowUI.onOperationEnded(a_FLowID,result); 
					}
				}
				
			};
			SmartLoginRequest param=new SmartLoginRequest(a_bundle,mContext,SMART_LOGIN_CALL,listener);
			param.execute();
			
		
	}
	/**
	 * Returns New_Login_Data, the same model that registerEmail and callNewSignupApi return, so a
	 * UI handling LOGIN_REFRESH can reuse the parsing those flows need. No start callback is sent.
	 */
	private void loginRefreshCall( final int a_FLowID, Bundle a_bundle){
	
			ElranorRequestTask.IRequestStatus <New_Login_Data> listener= new ElranorRequestTask.IRequestStatus<New_Login_Data>(){
				@Override
				public void onRequestCompleted(RequestResult<New_Login_Data> result) {
					if (mFlowUI!=null){
						mFlowUI.onOperationEnded(a_FLowID,result); 
					}
				}
				
			};
			
			LoginRefreshRequest maParam=new LoginRefreshRequest(a_bundle,mContext,a_FLowID,listener);
			maParam.execute();
		
	}
	/**
	 * Serves NOTIFICATION_TRACKING through NotificationTrackRequest. This is a different request
	 * class and flow id from trackPushNotifications, which serves TRACK_PUSH_NOTIFY.
	 */
	private void trackNotifications(final int a_FLowID, Bundle a_bundle){
	
			ElranorRequestTask.IRequestStatus <STATUS_Data> listener= new ElranorRequestTask.IRequestStatus<STATUS_Data>(){
				@Override
				public void onRequestCompleted(RequestResult<STATUS_Data> result) {
					if (mFlowUI!=null){
						mFlowUI.onOperationEnded(a_FLowID,result); 
					}
				}
				
			};
			
			NotificationTrackRequest param=new NotificationTrackRequest(a_bundle,mContext,a_FLowID,listener);
			param.execute();
		
	}
	/**
	 * Handles SEND_OTP with LoginOtpRequest. SEND_OTP_REQUEST is a separate flow handled by
	 * sendOtpRequest with SendOtpRequest, and it also gets a start callback, which this method
	 * does not send.
	 */
	private void sendOTP(final int a_FLowID, Bundle a_bundle) {
		ElranorRequestTask.IRequestStatus <STATUS_Data> listener=new ElranorRequestTask.IRequestStatus<STATUS_Data>(){
			@Override
			public void onRequestCompleted(RequestResult<STATUS_Data> result) {
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(a_FLowID,result); 
				}
			}
			
		};
		LoginOtpRequest maParam=new LoginOtpRequest(a_bundle,mContext,SEND_OTP,listener);
		maParam.execute();
		
	}
	
	/**
	 * Only the STATUS_Data result comes back. Anything a later step needs from the verification
	 * must be read from that result by the UI.
	 */
	private void verifyOTP( final int a_FLowID, Bundle a_bundle) {
		ElranorRequestTask.IRequestStatus <STATUS_Data> listener=new ElranorRequestTask.IRequestStatus<STATUS_Data>(){
			@Override
			public void onRequestCompleted(RequestResult<STATUS_Data> result) {
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(a_FLowID,result); 
				}
			}
		};
		VerifyOTPRequest maParam=new VerifyOTPRequest(a_bundle,mContext,a_FLowID,listener);
		maParam.execute();
	}
	/**
	 * Shared by NEW_SIGN_IN and REGISTER_EMAIL. Forwarding a_FLowID, instead of one fixed
	 * constant, keeps the id seen by the request the same as the id returned in onOperationEnded.
	 */
	private void registerEmail( final int a_FLowID, Bundle a_bundle) {

			ElranorRequestTask.IRequestStatus <New_Login_Data> listener=new ElranorRequestTask.IRequestStatus<New_Login_Data>(){
				@Override
				public void onRequestCompleted(RequestResult<New_Login_Data> result) {
					if (mFlowUI!=null){
						mFlowUI.onOperationEnded(a_FLowID,result); 
					}
				}
				
			};
			RegisterEmailRequest mRegParam=new RegisterEmailRequest(a_bundle,mContext,a_FLowID,listener);
			mRegParam.execute();
	}
	/**
	 * This request class takes its arguments in the order context, id, listener, bundle, unlike
	 * the bundle-first constructors used by getEmailList and merchantSuggestion. A swapped
	 * argument would be caught by the compiler only where the types differ.
	 */
	private void getFreeGigs(final int a_FLowID, Bundle a_bundle) {
		
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <Gigs_List_Data> listener = new ElranorRequestTask.IRequestStatus<Gigs_List_Data>() {
			
			@Override
			public void onRequestCompleted(RequestResult<Gigs_List_Data> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
		};
		
		GetFreeGigsRequest mRequest = new GetFreeGigsRequest(mContext,GET_FREE_GIGS, listener, a_bundle);
		mRequest.execute();
	}
	/**
	 * Same shape as getFreeGigs, but the result is a single Gigs_Detail_Data instead of a list,
	 * and the request is tagged GET_FREE_GIGS_DETAIL.
	 */
	private void getFreeGigsDetail(final int a_FLowID, Bundle a_bundle) {
			if (mFlowUI != null) {
				mFlowUI.onOperationStarted(a_FLowID);
			}
			ElranorRequestTask.IRequestStatus <Gigs_Detail_Data> listener = new ElranorRequestTask.IRequestStatus<Gigs_Detail_Data>() {
				
				@Override
				public void onRequestCompleted(RequestResult<Gigs_Detail_Data> result) {
					if (mFlowUI != null) {
						mFlowUI.onOperationEnded(a_FLowID, result);
					}
				}
			};
			GetFreeGigsDetailRequest mRequest = new GetFreeGigsDetailRequest(mContext,GET_FREE_GIGS_DETAIL, listener, a_bundle);
			mRequest.execute();
	}
	
	/**
	 * Serves both notification flows. Because a_FLowID goes to the request and to the listener, a
	 * GET and a SET in flight together are reported under their own ids.
	 */
	private void notifications(final int a_FLowID, Bundle a_bundle) {
		ElranorRequestTask.IRequestStatus <PushNotificationData> listener = new ElranorRequestTask.IRequestStatus<PushNotificationData>() {
			
			@Override
			public void onRequestCompleted(RequestResult<PushNotificationData> result) {
				if (mFlowUI != null) {
				mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
		};
		NotificationRequest mRequest = new NotificationRequest(mContext,a_FLowID, listener, a_bundle);
		mRequest.execute();
	}
	/**
	 * The result is an array of Deals_List_Data, the same element type that getDealsByCategory
	 * returns. No start callback is sent for GET_MULTIPLE_DEAL.
	 */
	private void getMultipleDeals(final int a_FLowID, Bundle a_bundle) {
		ElranorRequestTask.IRequestStatus <Deals_List_Data[]> listener = new ElranorRequestTask.IRequestStatus<Deals_List_Data[]>() {
			
			@Override
			public void onRequestCompleted(RequestResult<Deals_List_Data[]> result) {
				if (mFlowUI != null) {
				mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
		};
		MultiPleDealRequest mRequest = new MultiPleDealRequest(mContext,a_FLowID, listener, a_bundle);
		mRequest.execute();
	}
	/**
	 * Reports a single STATUS_Data for SUBSCRIBE_USER. All subscription parameters go to
	 * SubscribeRequest inside the bundle.
	 */
	private void subscribe(final int a_FLowID, Bundle a_bundle) {
		ElranorRequestTask.IRequestStatus <STATUS_Data> listener = new ElranorRequestTask.IRequestStatus<STATUS_Data>() {
			
			@Override
			public void onRequestCompleted(RequestResult<STATUS_Data> result) {
				if (mFlowUI != null) {
				mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
		};
		SubscribeRequest mRequest = new SubscribeRequest(mContext,a_FLowID, listener, a_bundle);
		mRequest.execute();
	}
	/**
	 * Tags the request with a_FLowID, which is always TRACK_PUSH_NOTIFY when called from
	 * requestFlow. No start callback is sent, so a background tracking call does not drive any UI
	 * progress state.
	 */
	private void trackPushNotifications(final int a_FLowID, Bundle a_bundle) {
		ElranorRequestTask.IRequestStatus <STATUS_Data> listener = new ElranorRequestTask.IRequestStatus<STATUS_Data>() {
			
			@Override
			public void onRequestCompleted(RequestResult<STATUS_Data> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
		};
		TrackPushNotificationsRequest mRequest = new TrackPushNotificationsRequest(mContext,a_FLowID, listener, a_bundle);
		mRequest.execute();
	
	}
	/**
	 * Sends no start callback. The UI learns only the STATUS_Data outcome under FORGOT_PASSWORD.
	 */
	private void forgotPassword(final int a_FLowID, Bundle a_bundle) {
		ElranorRequestTask.IRequestStatus <STATUS_Data> listener = new ElranorRequestTask.IRequestStatus<STATUS_Data>() {
			
			@Override
			public void onRequestCompleted(RequestResult<STATUS_Data> result) {
				if (mFlowUI != null) {
				mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
		};
		ForgotPasswordRequest mRequest = new ForgotPasswordRequest(mContext,a_FLowID, listener, a_bundle);
		mRequest.execute();
	}
	/**
	 * The bundle is passed whole to FeedbackRequest. This method reads no keys itself, so the
	 * required keys are whatever that request expects.
	 */
	private void submitFeedback(final int a_FLowID, Bundle a_bundle) {
		ElranorRequestTask.IRequestStatus <STATUS_Data> listener = new ElranorRequestTask.IRequestStatus<STATUS_Data>() {
			
			@Override
			public void onRequestCompleted(RequestResult<STATUS_Data> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
		};
		FeedbackRequest mRequest = new FeedbackRequest(mContext,a_FLowID, listener, a_bundle);
		mRequest.execute();
		
	}
	/**
	 * Returns PromoCodeData and tags the request with the PROMO_CODE constant, which equals
	 * a_FLowID for the single case that routes here.
	 */
	private void getPromoCode(final int a_FLowID, Bundle a_bundle) {
		ElranorRequestTask.IRequestStatus <PromoCodeData> listener=new ElranorRequestTask.IRequestStatus<PromoCodeData>(){
			@Override
			public void onRequestCompleted(RequestResult<PromoCodeData> result) {
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(a_FLowID,result); 
				}
			}
			
		};
		PromoCodeRequest maParam=new PromoCodeRequest(mContext,PROMO_CODE,listener,a_bundle);
		maParam.execute();
	}
	
	
	/**
	 * The request class is the generic SendRequest, tagged SEND_TRACKING_REQUEST. The reply is
	 * read as a single STATUS_Data.
	 */
	private void sendTrackingRequest(final int a_FLowID, Bundle a_bundle) {
		ElranorRequestTask.IRequestStatus <STATUS_Data> listener = new ElranorRequestTask.IRequestStatus<STATUS_Data>() {
			
			@Override
			public void onRequestCompleted(RequestResult<STATUS_Data> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
		};
		SendRequest mRequest = new SendRequest(mContext,SEND_TRACKING_REQUEST, listener, a_bundle);
		mRequest.execute();
	
	}
	/**
	 * Merchant detail for GET_MERCHANT_DETAIL. The bundle comes first in this constructor, and the
	 * result is one Merchant_Detail_Data.
	 */
	private void getMerchantLocDeatail(final int a_FLowID, Bundle a_bundle) {
		ElranorRequestTask.IRequestStatus <Merchant_Detail_Data> listener = new ElranorRequestTask.IRequestStatus<Merchant_Detail_Data>() {
			
			@Override
			public void onRequestCompleted(RequestResult<Merchant_Detail_Data> result) {
				if (mFlowUI != null) {
				mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
		};
		GetMerchantDetailRequest mRequest = new GetMerchantDetailRequest(a_bundle,mContext,GET_MERCHANT_DETAIL, listener);
		mRequest.execute();
	}
	
/**
 * Reads nothing from the bundle; CityListRequest gets only the context, id and listener. The
 * bundle still has to be non-null to get past the guard in requestFlow. The result is a City
 * array.
 */
private void getCityList(final int a_FLowID, Bundle a_bundle) {
	
	ElranorRequestTask.IRequestStatus <City[]> listener = new ElranorRequestTask.IRequestStatus<City[]>() {
		
		@Override
		public void onRequestCompleted(RequestResult<City []> result) {
			if (mFlowUI != null) {
				mFlowUI.onOperationEnded(a_FLowID, result);
			}
		}
	};
		
	CityListRequest mRequest = new CityListRequest(mContext,GET_CITY_LIST, listener);
	mRequest.execute();
}
/**
 * Sends the sign-up with the whole bundle and returns New_Login_Data, the same model as
 * registerEmail, under NEW_SIGN_UP_CALL.
 */
private void callNewSignupApi( final int a_FLowID, Bundle a_bundle) {


			ElranorRequestTask.IRequestStatus <New_Login_Data> listener = new ElranorRequestTask.IRequestStatus<New_Login_Data>() {
				
				@Override
				public void onRequestCompleted(RequestResult<New_Login_Data> result) {
					if (mFlowUI != null) {
						mFlowUI.onOperationEnded(a_FLowID, result);
					}
				}
			};
			NewSignUpRequest param=new NewSignUpRequest(mContext,a_FLowID,listener,a_bundle);
			param.execute();
	
}
/**
 * Unlike most handlers, this one copies named bundle entries into public fields of the request one
 * by one before calling execute.
 */
private void loginThroughSocialMedia( final int a_FLowID, Bundle a_bundle) {

			ElranorRequestTask.IRequestStatus <Login_Data> listener = new ElranorRequestTask.IRequestStatus<Login_Data>() {
				
				@Override
				public void onRequestCompleted(RequestResult<Login_Data> result) {
					if (mFlowUI != null) {
						mFlowUI.onOperationEnded(a_FLowID, result);
					}
				}
			};
			
			LoginSocialMediaRequest mRegParam=new LoginSocialMediaRequest(mContext,LOGIN_SOCIAL_MEDIA,listener);
			// Bundle.getString returns null for an absent key, so any social profile field the
			// caller leaves out reaches the request as null rather than an empty string. The keys
			// are case-sensitive: "KG" is upper case while the rest are lower case.
			mRegParam.KG=a_bundle.getString("KG");
			mRegParam.MEDIA=a_bundle.getString("media");
			mRegParam.EMAIL=a_bundle.getString("email");
			mRegParam.NAME=a_bundle.getString("name");
			mRegParam.USER_NAME=a_bundle.getString("username");
			mRegParam.FIRST_NAME=a_bundle.getString("first_name");
			mRegParam.LAST_NAME=a_bundle.getString("last_name");
			mRegParam.LINK=a_bundle.getString("link");
			mRegParam.FB_CITY_ID=a_bundle.getString("cityid");
			mRegParam.FB_ID=a_bundle.getString("fbid");
			mRegParam.GENDER=a_bundle.getString("gender");
			mRegParam.SUBSALT=a_bundle.getString("subsalt");
			// execute runs after every field assignment above, so each value is already set when
			// the request starts. A field assigned after this line would be ignored.
			mRegParam.execute();
	
}
	/**
	 * Sends a start callback and then builds GetUserInfoRequest with the whole bundle. The
	 * UserData result comes back under GET_USER_INFO.
	 */
	private void getUserInfo(final int a_FLowID, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <UserData> listener = new ElranorRequestTask.IRequestStatus<UserData>() {
					
				@Override
				public void onRequestCompleted(RequestResult<UserData> result) {
					if (mFlowUI != null) {
						mFlowUI.onOperationEnded(a_FLowID, result);
					}
				}
			};

			GetUserInfoRequest mRequest=new GetUserInfoRequest(mContext,GET_USER_INFO,listener,a_bundle);
			mRequest.execute();
	}
	
	/**
	 * Serves GET_FLASH_OFFER, despite its name. The request is GetTriggerRequest with a_FLowID,
	 * and the result is a single STATUS_Data.
	 */
	private void getTriggerNotification(final int a_FLowID, Bundle a_bundle) {
		
			ElranorRequestTask.IRequestStatus <STATUS_Data> listener = new ElranorRequestTask.IRequestStatus<STATUS_Data>() {
						
				@Override
				public void onRequestCompleted(RequestResult<STATUS_Data> result) {
					if (mFlowUI != null) {
						mFlowUI.onOperationEnded(a_FLowID, result);
					}
				}
			};

			GetTriggerRequest param=new GetTriggerRequest(a_bundle,mContext,a_FLowID,listener);
			param.execute();
	}
	/**
	 * Parameters are passed through setters rather than the constructor. Note the key spellings:
	 * latitude is "LAT" and longitude is "LOG", which differ from the "LONG" used by getCategories
	 * and the lower-case "long" used by getSearchStaticElements.
	 */
	private void getTopSliderDeals(final int a_FLowID, Bundle a_bundle) {

		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <TopSliderData []> listener = new ElranorRequestTask.IRequestStatus<TopSliderData []>() {
					
				@Override
				public void onRequestCompleted(RequestResult<TopSliderData []> result) {
					if (mFlowUI != null) {
						mFlowUI.onOperationEnded(a_FLowID, result);
					}
				}
			};
			GetTopSliderDealsRequest mRequester=new GetTopSliderDealsRequest(mContext,GET_TOP_SLIDER_DEALS,listener);
			
			// Each missing key makes its setter receive null. "KG" feeds setMA here, while other
			// handlers store the same key in a field named KG.
			mRequester.setMA(a_bundle.getString("KG"));
			mRequester.setmVersion(a_bundle.getString("V"));
			mRequester.setmHS_Value(a_bundle.getString("hs"));
			mRequester.setOperatorName(a_bundle.getString("OP"));
			mRequester.setHandsetModel(a_bundle.getString("model"));
			mRequester.setCityId(a_bundle.getString("CITY"));
			mRequester.setLatitude(a_bundle.getString("LAT"));
			mRequester.setLongitude(a_bundle.getString("LOG"));
			mRequester.execute();
			
	}
	/**
	 * Sends the start callback, then sets city, KG and FR on the request. The result is a HomeData
	 * array for GET_HOME_SCREEN_DEALS.
	 */
	private void getHomeScreenDeals(final int a_FLowID, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <HomeData []> listener=new ElranorRequestTask.IRequestStatus<HomeData []>(){
			
			@Override
		public void onRequestCompleted(RequestResult<HomeData []> result) {
			if (mFlowUI!=null){
						mFlowUI.onOperationEnded(a_FLowID,result); 
					}
		}
		};
		GetHomeScreenDealsRequest mRequester=new GetHomeScreenDealsRequest(mContext,GET_HOME_SCREEN_DEALS,listener);
		mRequester.setCityId(a_bundle.getString("CITY"));
		mRequester.setKG(a_bundle.getString("KG"));
		mRequester.setFR(a_bundle.getString("FR"));
		mRequester.execute();
	}
	/**
	 * The bundle keys here are "CITY", "LAT", "LONG", "nearby" and "shop". A caller that reuses a
	 * bundle built for getTopSliderDeals, which uses "LOG", would leave the longitude null.
	 */
	private void getCategories(final int a_FLowID, Bundle a_bundle) {
		if(mFlowUI != null){
					mFlowUI.onOperationStarted(a_FLowID);
				}
		ElranorRequestTask.IRequestStatus <Category_Data []> listener = new ElranorRequestTask.IRequestStatus<Category_Data []>() {
					
			@Override
			public void onRequestCompleted(RequestResult<Category_Data []> result) {
						if (mFlowUI != null) {
							mFlowUI.onOperationEnded(a_FLowID, result);
						}
					}
				};
				
				GetCategoryRequest mRequester=new GetCategoryRequest(mContext,FLOW_GET_CATEGORIES, listener);
				mRequester.setCity_id(a_bundle.getString("CITY"));
				mRequester.setmLat(a_bundle.getString("LAT"));
				mRequester.setmLng(a_bundle.getString("LONG"));
				mRequester.setmNearBy(a_bundle.getString("nearby"));
				mRequester.setShop(a_bundle.getString("shop"));
				mRequester.execute();
	}

	/**
	 * All parameters go positionally into one constructor, so their order must match
	 * GetDealsByCategoryRequest exactly. Adjacent String arguments can be swapped without any
	 * compile error.
	 */
	private void getDealsByCategory(final int a_FLowID, Bundle a_bundle){
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <Deals_List_Data []> listener=new ElranorRequestTask.IRequestStatus<Deals_List_Data []>(){

			@Override
			public void onRequestCompleted(RequestResult<Deals_List_Data[]> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
			
		};
		// "ST" and "EN" are read with getInt, which returns 0 for a missing key. A bundle without
		// them sends ST=0 and EN=0, not an error. Version is read from lower-case "v" here, while
		// getFMCG reads upper-case "V".
		GetDealsByCategoryRequest mRequester=new GetDealsByCategoryRequest(mContext,GET_DEALS_BY_CATEGORY, 
				listener, a_bundle.getString("KG"), a_bundle.getString("SL"), a_bundle.getString("CAT"), a_bundle.getString("SK"), 
				a_bundle.getInt("ST"), a_bundle.getInt("EN"), a_bundle.getString("SORT"), a_bundle.getString("CITY"), 
				a_bundle.getString("test"), a_bundle.getString("LAT"), a_bundle.getString("LOG"),
				a_bundle.getString("CBFLG"), a_bundle.getString("USERID"), a_bundle.getString("v"),a_bundle.getString("add"));
		mRequester.execute();
	}
	/**
	 * Unlike the handlers above, latitude and longitude come from lower-case "lat" and "long".
	 * City uses "CITY" and the key value uses "KG".
	 */
	private void getSearchStaticElements(final int a_FLowID, Bundle a_bundle){
		if(mFlowUI != null){
					mFlowUI.onOperationStarted(a_FLowID);
				}
	ElranorRequestTask.IRequestStatus <SearchStaticData []> listener=new ElranorRequestTask.IRequestStatus<SearchStaticData []>(){

			@Override
			public void onRequestCompleted(RequestResult<SearchStaticData []> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
			
		};
		
		GetSearchStaticRequest mRequester=new GetSearchStaticRequest(mContext,GET_SEARCH_STATIC_ITEMS,listener);
		mRequester.setCityId(a_bundle.getString("CITY"));
		mRequester.setLatitude(a_bundle.getString("lat"));
		mRequester.setLongitude(a_bundle.getString("long"));
		mRequester.setKG(a_bundle.getString("KG"));
		mRequester.execute();
	}
	/**
	 * The result is a plain String array of keywords rather than a model type. The whole bundle
	 * goes to GetSearchKeywordRequest along with a_FLowID.
	 */
	private void getSearchKeywordsRequest(final int a_FLowID, Bundle a_bundle){
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <String []> listener = new ElranorRequestTask.IRequestStatus<String []>() {
					
			@Override
			public void onRequestCompleted(RequestResult<String []> result) {
						if (mFlowUI != null) {
							mFlowUI.onOperationEnded(a_FLowID, result);
						}
					}
				};
				
			GetSearchKeywordRequest mRequest=new GetSearchKeywordRequest(mContext, a_FLowID, listener,a_bundle);
			mRequest.execute();
	}
	/**
	 * Fields are set directly on the request. The bundle key "SHRTURL" lands in DEALKEY, and
	 * "uniqueid" is lower case while the other keys are upper case.
	 */
	private void getDealDetails(final int a_FLowID, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <Deals_Detail_Data []> listener = new ElranorRequestTask.IRequestStatus<Deals_Detail_Data []>() {
					
			@Override
			public void onRequestCompleted(RequestResult<Deals_Detail_Data []> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
		};

		GetDealDetailRequest mRequest=new GetDealDetailRequest(mContext,a_FLowID,listener);
		mRequest.KG=a_bundle.getString("KG");
		mRequest.EVT=a_bundle.getString("EVT");
		mRequest.USERID=a_bundle.getString("USERID");
		mRequest.UNIQUEID=a_bundle.getString("uniqueid");
		mRequest.OUTLETLAT=a_bundle.getString("OUTLETLAT");
		mRequest.OUTLETLONG=a_bundle.getString("OUTLETLONG");
		mRequest.OUTLETID=a_bundle.getString("OUTLETID");
		mRequest.DEALKEY=a_bundle.getString("SHRTURL");
		mRequest.execute();
	}
	/**
	 * The bundle is the second constructor argument here. The result is a single ShowLocationData
	 * under GET_LOCATIONS.
	 */
	private void getLocations(final int a_FLowID, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <ShowLocationData> listener = new ElranorRequestTask.IRequestStatus<ShowLocationData>() {
			
			@Override
			public void onRequestCompleted(RequestResult<ShowLocationData> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
		};
		GetLocationRequest mMapRequest=new GetLocationRequest(mContext, a_bundle, GET_LOCATIONS, listener);
		mMapRequest.execute();
		
	}	
	/**
	 * Uses the same ShowLocationData result type as getLocations but a different request class. It
	 * forwards a_FLowID, so the UI tells the two apart by GET_LOCATIONS_REVIEWS and GET_LOCATIONS.
	 */
	private void getOutletForReviews(final int a_FLowID, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <ShowLocationData> listener = new ElranorRequestTask.IRequestStatus<ShowLocationData>() {
			
			@Override
			public void onRequestCompleted(RequestResult<ShowLocationData> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
		};
		OutletForReviewsRequest mMapRequest=new OutletForReviewsRequest(mContext, a_bundle, a_FLowID, listener);
		mMapRequest.execute();
		
	}	
	/**
	 * "ST" and "EN" are ints with a default of 0 when absent. Longitude comes from "LONG" into
	 * LONG_ID, version from "V", and the event id from "EVENTID" into EVENT__ID.
	 */
	private void getFMCG(final int a_FLowID, Bundle a_bundle){
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <FMCG_Data []> listener = new ElranorRequestTask.IRequestStatus<FMCG_Data []>() {
					
			@Override
			public void onRequestCompleted(RequestResult<FMCG_Data []> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
		};
		GetFMCGRequest mRequest=new GetFMCGRequest(mContext, GET_FMCG, listener);
		mRequest.ST=a_bundle.getInt("ST");
		mRequest.EN=a_bundle.getInt("EN");
		mRequest.KG=a_bundle.getString("KG");
		mRequest.CITYID=a_bundle.getString("CITY");
		mRequest.LAT=a_bundle.getString("LAT");
		mRequest.LONG_ID=a_bundle.getString("LONG");
		mRequest.TYPE=a_bundle.getString("TYPE");
		mRequest.MENU=a_bundle.getString("MENU");
		mRequest.CNAME=a_bundle.getString("CNAME");
		mRequest.VERSION=a_bundle.getString("V");
		mRequest.EVENT__ID=a_bundle.getString("EVENTID");
		mRequest.execute();
	}
	/**
	 * Longitude is read from "LON", not from "LONG" as getFMCG and getCards use. "ST" and "EN" are
	 * read with getInt and default to 0 when missing.
	 */
	private void getCardOffers(final int a_FLowID, Bundle a_bundle){
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <Card_Offer_Data []> listener = new ElranorRequestTask.IRequestStatus<Card_Offer_Data []>() {
					
			@Override
			public void onRequestCompleted(RequestResult<Card_Offer_Data []> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
		};
		GetCardOffersRequest mRequest=new GetCardOffersRequest(mContext, GET_CARD_OFFERS, listener);
		mRequest.ST=a_bundle.getInt("ST");
		mRequest.EN=a_bundle.getInt("EN");
		mRequest.KG=a_bundle.getString("KG");
		mRequest.CITY_ID=a_bundle.getString("CITY");
		mRequest.LAT_ID=a_bundle.getString("LAT");
		mRequest.LON=a_bundle.getString("LON");
		mRequest.TYPE=a_bundle.getString("TYPE");
		mRequest.MENU=a_bundle.getString("MENU");
		mRequest.CNAME=a_bundle.getString("CNAME");
		mRequest.USERID=a_bundle.getString("USERID");
		mRequest.UNIQUEID=a_bundle.getString("UNIQUEID");
		mRequest.CARDID=a_bundle.getString("CARDID");
		mRequest.execute();
	}	
	/**
	 * Fetches the cards together with options such as "OFFERS_SHOW" and lower-case "td". Longitude
	 * uses "LONG" here.
	 */
	private void getCards(final int a_FLowID, Bundle a_bundle){
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <Add_Card_Data []> listener = new ElranorRequestTask.IRequestStatus<Add_Card_Data []>() {
					
			@Override
			public void onRequestCompleted(RequestResult<Add_Card_Data []> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
		};
		GetCardsRequest mRequest=new GetCardsRequest(mContext, GET_CARDS, listener);
		mRequest.KG=a_bundle.getString("KG");
		mRequest.CITY_ID=a_bundle.getString("CITY");
		mRequest.LAT_ID=a_bundle.getString("LAT");
		mRequest.LONG_ID=a_bundle.getString("LONG");
		mRequest.TYPE=a_bundle.getString("TYPE");
		mRequest.USERID=a_bundle.getString("USERID");
		mRequest.UNIQUEID=a_bundle.getString("UNIQUEID");
		mRequest.CARDID=a_bundle.getString("CARDID");
		mRequest.OFFERS_SHOW=a_bundle.getString("OFFERS_SHOW");
		mRequest.TD=a_bundle.getString("td");
		mRequest.execute();
	}	
	/**
	 * Sends only four values: KG, USERID, UNIQUEID and PRE. The result is an array of STATUS_Data
	 * rather than a single status.
	 */
	private void setCards(final int a_FLowID, Bundle a_bundle){
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <STATUS_Data []> listener = new ElranorRequestTask.IRequestStatus<STATUS_Data []>() {
					
			@Override
			public void onRequestCompleted(RequestResult<STATUS_Data []> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
		};
		SetCardsRequest mRequest=new SetCardsRequest(mContext, SET_CARDS, listener);
		mRequest.KG=a_bundle.getString("KG");
		mRequest.USERID=a_bundle.getString("USERID");
		mRequest.UNIQUEID=a_bundle.getString("UNIQUEID");
		mRequest.PRE=a_bundle.getString("PRE");
		mRequest.execute();
	}	
	/**
	 * "ST" and "EN" are ints that default to 0, and the coupon type comes from camel-case
	 * "couponType".
	 */
	private void getDiscountCoupons(final int a_FLowID, Bundle a_bundle){
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <Discount_Coupon_Data []> listener = new ElranorRequestTask.IRequestStatus<Discount_Coupon_Data []>() {
					
			@Override
			public void onRequestCompleted(RequestResult<Discount_Coupon_Data []> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
		};
		GetDiscountCouponsRequest mRequest=new GetDiscountCouponsRequest(mContext, GET_DISCOUNT_COUPON, listener);
		mRequest.KG=a_bundle.getString("KG");
		mRequest.ST=a_bundle.getInt("ST");
		mRequest.EN=a_bundle.getInt("EN");
		mRequest.COUPON_TYPE=a_bundle.getString("couponType");
		mRequest.execute();
	}	
	
	/**
	 * Result type Login_Data, the same as loginThroughSocialMedia. The bundle goes whole to
	 * GetUserProfileInfoRequest with a_FLowID.
	 */
	private void GetUserProfileInfo(final int a_FLowID, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <Login_Data> listener=new ElranorRequestTask.IRequestStatus<Login_Data>(){
			@Override
			public void onRequestCompleted(RequestResult<Login_Data> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(a_FLowID,result); 
				}
			}
			
		};
		GetUserProfileInfoRequest mRegParam=new GetUserProfileInfoRequest(mContext,a_FLowID,listener,a_bundle);
		mRegParam.execute();
	}
	/**
	 * Copies the profile fields one by one. City comes from "CITY", and the one lower-case key is
	 * "otp". Missing keys reach the request as null.
	 */
	private void UpdateUserProfile(final int a_FLowID, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <STATUS_Data []> listener=new ElranorRequestTask.IRequestStatus<STATUS_Data []>(){
			@Override
			public void onRequestCompleted(RequestResult<STATUS_Data []> result) {
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(a_FLowID,result); 
				}
			}
		};
		UpdateUserProfileRequest mRegParam=new UpdateUserProfileRequest(mContext,UPDATE_USER_PROFILE,listener);
		
		mRegParam.KG=a_bundle.getString("KG");
		mRegParam.KEY=a_bundle.getString("KEY");
		mRegParam.USERID=a_bundle.getString("USERID");
		mRegParam.MO=a_bundle.getString("MO");
		mRegParam.FNAME=a_bundle.getString("FNAME");
		mRegParam.LNAME=a_bundle.getString("LNAME");
		mRegParam.CITY_ID=a_bundle.getString("CITY");
		mRegParam.DOB=a_bundle.getString("DOB");
		mRegParam.GENDER=a_bundle.getString("GENDER");
		mRegParam.ADD=a_bundle.getString("ADD");
		mRegParam.OTP=a_bundle.getString("otp");
		
		mRegParam.execute();
		
	}
	/**
	 * City is read from "CityId", unlike the "CITY" key most other flows use, and longitude from
	 * "LON". A bundle prepared for another flow will not carry the city here.
	 */
	private void getRecomendedDeals(final int a_FLowID, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <Recommended_Deals_Data []> listener = new ElranorRequestTask.IRequestStatus<Recommended_Deals_Data []>() {
					
			@Override
			public void onRequestCompleted(RequestResult<Recommended_Deals_Data []> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
		};
		GetRecommendedDealsRequest mRequest=new GetRecommendedDealsRequest(mContext, GET_RECOMMENDED_DEALS, listener);
		
		mRequest.KG=a_bundle.getString("KG");
		mRequest.CITY=a_bundle.getString("CityId");
		mRequest.USERID=a_bundle.getString("USERID");
		mRequest.mLatitude=a_bundle.getString("LAT");
		mRequest.mLongitude=a_bundle.getString("LON");
		
		
		mRequest.execute();
		
	}
	
	/**
	 * The page number is read with getInt("page"), so an absent key requests page 0. The result is
	 * a single My_Deals_Data.
	 */
	private void getMydeals(final int a_FLowID, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <My_Deals_Data> listener = new ElranorRequestTask.IRequestStatus<My_Deals_Data>() {
					
			@Override
			public void onRequestCompleted(RequestResult<My_Deals_Data> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
		};
		GetMyDealsRequest mRequest=new GetMyDealsRequest(mContext, GET_MY_DEALS, listener);
		
		mRequest.KG=a_bundle.getString("KG");
		mRequest.USERID=a_bundle.getString("USERID");
		mRequest.PAGE=a_bundle.getInt("page");
		mRequest.CBFLG=a_bundle.getString("CBFLG");
		
		
		
		mRequest.execute();
		
	}
	
	
	/**
	 * Sends KG, USERID, PA and KEY. The result is an array of STATUS_Data under CHANGE_PASSWORD.
	 */
	private void changePassword(final int a_FLowID, Bundle a_bundle) {
		
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <STATUS_Data []> listener = new ElranorRequestTask.IRequestStatus<STATUS_Data []>() {
					
			@Override
			public void onRequestCompleted(RequestResult<STATUS_Data []> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
		};
		ChangePasswordRequest mRequest=new ChangePasswordRequest(mContext, CHANGE_PASSWORD, listener);
		
		mRequest.KG=a_bundle.getString("KG");
		mRequest.USERID=a_bundle.getString("USERID");
		mRequest.PA=a_bundle.getString("PA");
		mRequest.KEY=a_bundle.getString("KEY");
		
		
		mRequest.execute();
		
	}
	/**
	 * Sends no start callback, unlike setPrefernces just below. The result is an array of
	 * MyPreferenceData.
	 */
	private void getPrefernces(final int a_FLowID, Bundle a_bundle) {
		ElranorRequestTask.IRequestStatus <MyPreferenceData []> listener=new ElranorRequestTask.IRequestStatus<MyPreferenceData []>(){

			@Override
			public void onRequestCompleted(RequestResult<MyPreferenceData []> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
			
		};
		GetPreferncesRequest mRequester=new GetPreferncesRequest(mContext,a_FLowID,listener,a_bundle);
		mRequester.execute();
	}
	/**
	 * Sends a start callback, then passes the whole bundle to SetPreferncesRequest. The result is
	 * a STATUS_Data array.
	 */
	private void setPrefernces(final int a_FLowID, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <STATUS_Data []> listener=new ElranorRequestTask.IRequestStatus<STATUS_Data []>(){

			@Override
			public void onRequestCompleted(RequestResult<STATUS_Data []> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
			
		};
		SetPreferncesRequest mRequester=new SetPreferncesRequest(mContext,a_FLowID,listener,a_bundle);
		mRequester.execute();
	}
	/**
	 * The request is tagged GET_USER_REVIEWS. The result is an array of UserReview_Data, which is
	 * a different model from UserReviewData used by getUserOwnReviews.
	 */
	private void getUserReviews(final int a_FLowID, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <UserReview_Data[]> listener=new ElranorRequestTask.IRequestStatus<UserReview_Data[]>(){

			@Override
			public void onRequestCompleted(RequestResult<UserReview_Data []> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
			
		};
		GetUserReviewsRequest mRequester=new GetUserReviewsRequest(mContext,GET_USER_REVIEWS,listener,a_bundle);
		mRequester.execute();
	}
	/**
	 * Reports one STATUS_Data for USER_REVIEW_ACTIONS. All action details go inside the bundle.
	 */
	private void setUserReviewAction(final int a_FLowID, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <STATUS_Data> listener=new ElranorRequestTask.IRequestStatus<STATUS_Data>(){

			@Override
			public void onRequestCompleted(RequestResult<STATUS_Data> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(a_FLowID, result);
				}
			}
			
		};
		SetUserReviewsActionRequest mRequester=new SetUserReviewsActionRequest(mContext,USER_REVIEW_ACTIONS,listener,a_bundle);
		mRequester.execute();
	}
	/**
	 * Copies review fields into the request. "RATE" is read with getInt, so a missing rating is
	 * sent as 0. "IMG1" and "IMG2" map to IMAGE1 and IMAGE2, and "OUTLETID" and "OUTLETNAME" map
	 * to mStoreId and mStore.
	 */
	private void writeUserReview(final int a_FLowID, Bundle a_bundle) {
		
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <STATUS_Data []> listener=new ElranorRequestTask.IRequestStatus<STATUS_Data []>(){
			@Override
			public void onRequestCompleted(RequestResult<STATUS_Data []> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(a_FLowID,result); 
				}
			}
			
		};
		
		WriteUserReviewRequest mRegParam=new WriteUserReviewRequest(mContext,WRITE_USER_REVIEW,listener);
		mRegParam.KG=a_bundle.getString("KG");
		mRegParam.KEY=a_bundle.getString("KEY");
		mRegParam.OMID=a_bundle.getString("OMID");
		mRegParam.UID=a_bundle.getString("UID");
		mRegParam.EM=a_bundle.getString("EM");
		mRegParam.STURL=a_bundle.getString("STURL");
		mRegParam.OPN=a_bundle.getString("OPN");
		mRegParam.NOTIFY=a_bundle.getString("NOTIFY");
		mRegParam.RATE=a_bundle.getInt("RATE");
		mRegParam.OPNAME=a_bundle.getString("OPNAME");
		mRegParam.IMAGE1=a_bundle.getString("IMG1");
		mRegParam.IMAGE2=a_bundle.getString("IMG2");
		mRegParam.mStoreId=a_bundle.getString("OUTLETID");

		mRegParam.mStore=a_bundle.getString("OUTLETNAME");
		mRegParam.execute();
	}

	
	/**
	 * The result type is an array of FreeCoupon rather than a status. Callers of
	 * BOOK_APPOINTMENT_CALL should expect coupon data back.
	 */
	private void bookAppointment(final int a_FLowID, Bundle a_bundle) {
		
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <FreeCoupon []> listener=new ElranorRequestTask.IRequestStatus<FreeCoupon []>(){
			@Override
			public void onRequestCompleted(RequestResult<FreeCoupon []> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(a_FLowID,result); 
				}
			}
			
		};
		BookAppointmentRequest mRegParam=new BookAppointmentRequest(mContext,BOOK_APPOINTMENT_CALL,listener,a_bundle);
		
		mRegParam.execute();
	}
	/**
	 * Forwards a_FLowID and the whole bundle. The result is an array of SubLocation_Data.
	 */
	private void getSubLocations(final int a_FLowID, Bundle a_bundle) {
		
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <SubLocation_Data []> listener=new ElranorRequestTask.IRequestStatus<SubLocation_Data []>(){
			@Override
			public void onRequestCompleted(RequestResult<SubLocation_Data []> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(a_FLowID,result); 
				}
			}
			
		};
		GetSubLocationRequest mRegParam=new GetSubLocationRequest(mContext,a_FLowID,listener,a_bundle);
		
		mRegParam.execute();
	}
	/**
	 * Sets ten fields from the bundle. "DATE" goes into DATE_CAP, "OID" into OID_CAP, and
	 * lower-case "apptype" into APPLICATON_TYPE.
	 */
	private void mydealsBookAppointment(final int a_FLowID, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <STATUS_Data []> listener=new ElranorRequestTask.IRequestStatus<STATUS_Data []>(){
			@Override
			public void onRequestCompleted(RequestResult<STATUS_Data []> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(a_FLowID,result); 
				}
			}
			
		};
		BookAppointmentMyDealsRequest mRegParam=new BookAppointmentMyDealsRequest(mContext,MY_DEALS_BOOK_APPOINTMENT,listener);
		mRegParam.KG=a_bundle.getString("KG");
		mRegParam.USERID=a_bundle.getString("USERID");
		mRegParam.DATE_CAP=a_bundle.getString("DATE");
		mRegParam.MID=a_bundle.getString("MID");
		mRegParam.EVT=a_bundle.getString("EVT");
		mRegParam.OID_CAP=a_bundle.getString("OID");
		mRegParam.VOU=a_bundle.getString("VOU");
		mRegParam.OUTLET=a_bundle.getString("OUTLET");
		mRegParam.DNAME=a_bundle.getString("DNAME");
		mRegParam.APPLICATON_TYPE=a_bundle.getString("apptype");
		mRegParam.execute();
	}
	
	
	/**
	 * The user id is read from lower-case "userid", unlike the "USERID" used by many flows above.
	 * "ST" and "EN" default to 0 when absent.
	 */
	private void getMyCashbackDeals(final int a_FLowID, Bundle a_bundle) {
		
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <MyDealsCashback_Data []> listener=new ElranorRequestTask.IRequestStatus<MyDealsCashback_Data []>(){
			@Override
			public void onRequestCompleted(RequestResult<MyDealsCashback_Data []> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(a_FLowID,result); 
				}
			}
			
		};
		GetMyDealsCashbackRequest mRegParam=new GetMyDealsCashbackRequest(mContext,GET_MY_CASHBACK_DEALS,listener);
		mRegParam.USER__ID=a_bundle.getString("userid");
		mRegParam.ST=a_bundle.getInt("ST");
		mRegParam.EN=a_bundle.getInt("EN");
		
		mRegParam.execute();
		
	}
	private void genericMerchantReview(final int a_FLowID, Bundle a_bundle) {
		
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		// The listener is created but no request is sent for this flow.
		ElranorRequestTask.IRequestStatus <STATUS_Data> listener=new ElranorRequestTask.IRequestStatus<STATUS_Data>(){
			@Override
			public void onRequestCompleted(RequestResult<STATUS_Data> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(a_FLowID,result); 
				}
			}
			
		};
	}
	
	/**
	 * Copies the claim fields from lower-case bundle keys. The device id is not taken from the
	 * bundle at all; it comes from the stored preferences.
	 */
	private void setClaimCashback( final int a_FLowID, Bundle a_bundle) {
		
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		
		ElranorRequestTask.IRequestStatus <STATUS_Data> listener=new ElranorRequestTask.IRequestStatus<STATUS_Data>(){
			@Override
			public void onRequestCompleted(RequestResult<STATUS_Data> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(a_FLowID,result); 
				}
			}
			
		};
		ClaimCashbackRequest mRegParam=new ClaimCashbackRequest(mContext,CLAIM_CASHBACK,listener);
		mRegParam.USER__ID=a_bundle.getString("userid");
		mRegParam.EVENTS=a_bundle.getString("events");
		mRegParam.ORDER_ID=a_bundle.getString("orderid");
		mRegParam.VOUCHER_NUMBER=a_bundle.getString("voucher_number");
		mRegParam.MASTER_ORDER_ID=a_bundle.getString("masterorderid");
		mRegParam.CLAIM_AMOUNT=a_bundle.getString("claim_amount");
		mRegParam.CASHBACK_TYPE=a_bundle.getString("cashback_type");
		mRegParam.CASHBACK_MODE=a_bundle.getString("claim_mode");
		mRegParam.MERCHANTID=a_bundle.getString("merchantid");

		// Read from preferences under "cloud_token" with "" as the default, so when no token has
		// been stored the claim goes out with an empty DEVICE_ID rather than null.
		mRegParam.DEVICE_ID=Preference_Manager.readString(mContext,"cloud_token","");
		mRegParam.execute();
		
	}
	
	/**
	 * Needs only "userid" from the bundle. The result is a single MyCashback_Data under MY_CASH.
	 */
	private void getMyCashBack( final int a_FLowID, Bundle a_bundle) {
		
		
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <MyCashback_Data> listener=new ElranorRequestTask.IRequestStatus<MyCashback_Data>(){
			@Override
			public void onRequestCompleted(RequestResult<MyCashback_Data> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(a_FLowID,result); 
				}
			}
			
		};
		
		GetMyCashbackRequest mRegParam=new GetMyCashbackRequest(mContext,MY_CASH,listener);
		mRegParam.USER__ID=a_bundle.getString("userid");
		mRegParam.execute();
		
		
	}
	
	/**
	 * Passes the whole bundle to CashbackConvertToPointsRequest, tagged CLAIM_CASHBACK_POINTS. The
	 * result is one STATUS_Data.
	 */
	private void convertCashToPoints( final int a_FLowID, Bundle a_bundle) {
			
			if(mFlowUI != null){
				mFlowUI.onOperationStarted(a_FLowID);
			}
			
			ElranorRequestTask.IRequestStatus <STATUS_Data> listener=new ElranorRequestTask.IRequestStatus<STATUS_Data>(){
				@Override
				public void onRequestCompleted(RequestResult<STATUS_Data> result) {	
					if (mFlowUI!=null){
						mFlowUI.onOperationEnded(a_FLowID,result); 
					}
				}
				
			};
			CashbackConvertToPointsRequest mRegParam=new CashbackConvertToPointsRequest(mContext,CLAIM_CASHBACK_POINTS,listener,a_bundle);
			mRegParam.execute();
	}
	
	/**
	 * Copies the bank, address and amount fields from lower-case keys. The two exceptions are
	 * "POINTS" and "EMAILID", which are upper case and go into mPoints and mEmail.
	 */
	private void submitCashout( final int a_FLowID, Bundle a_bundle) {
			
			if(mFlowUI != null){
				mFlowUI.onOperationStarted(a_FLowID);
			}
			
			ElranorRequestTask.IRequestStatus <STATUS_Data> listener=new ElranorRequestTask.IRequestStatus<STATUS_Data>(){
				@Override
				public void onRequestCompleted(RequestResult<STATUS_Data> result) {	
					if (mFlowUI!=null){
						mFlowUI.onOperationEnded(a_FLowID,result); 
					}
				}
				
			};
			CashoutRequest mRegParam=new CashoutRequest(mContext,SUBMIT_CASHOUT,listener);
			mRegParam.KG=a_bundle.getString("KG");
			mRegParam.USER__ID=a_bundle.getString("userid");
			mRegParam.FLAG_INSERT=a_bundle.getString("flag_insert");
			mRegParam.USER_NAME_SMALL=a_bundle.getString("user_name");
			mRegParam.BANK_NAME=a_bundle.getString("bank_name");
			mRegParam.BANK_BRANCH_NAME=a_bundle.getString("bank_branch_name");
			mRegParam.BANK_ACCOUNT_NUMBER=a_bundle.getString("bank_account_no");
			mRegParam.BANK_IFSC_CODE=a_bundle.getString("bank_ifsc_code");
			mRegParam.AMOUNT=a_bundle.getString("amount");
			mRegParam.USER_ADDRESS=a_bundle.getString("user_address");
			mRegParam.USER_CITY=a_bundle.getString("user_city");
			mRegParam.USER_STATE=a_bundle.getString("user_state");
			mRegParam.USER_PINCODE=a_bundle.getString("user_pincode");
			mRegParam.USER_MOBILE_NO=a_bundle.getString("user_mobileno");
			mRegParam.mPoints=a_bundle.getString("POINTS");
			mRegParam.mEmail=a_bundle.getString("EMAILID");
			
			mRegParam.execute();
	}
	
	/**
	 * Unlike every other handler, the bundle is not given to the constructor. It is passed as the
	 * argument to execute instead.
	 */
	private void submitCashoutImages( final int a_FLowID, Bundle a_bundle) {
			
			if(mFlowUI != null){
				mFlowUI.onOperationStarted(a_FLowID);
			}
			
			ElranorRequestTask.IRequestStatus <STATUS_Data> listener=new ElranorRequestTask.IRequestStatus<STATUS_Data>(){	
				@Override
				public void onRequestCompleted(RequestResult<STATUS_Data> result) {	
					if (mFlowUI!=null){
						mFlowUI.onOperationEnded(a_FLowID,result); 
					}
				}
				
			};
			SubmitCashbackImageRequest param=new SubmitCashbackImageRequest(mContext,SUBMIT_CASHBACK_IMAGES,listener);
			// The bundle is the execute argument, so the request gets its parameters at this call
			// and not at construction.
			param.execute(a_bundle);
	}
	
	/**
	 * Reads only "CASHBACKID" from the bundle. The result is a CashbackEventSummary_Data.
	 */
	private void getCashbackSummary(final int a_FLowID, Bundle a_bundle) {
			
			if(mFlowUI != null){
				mFlowUI.onOperationStarted(a_FLowID);
			}
			
			ElranorRequestTask.IRequestStatus <CashbackEventSummary_Data> listener=new ElranorRequestTask.IRequestStatus<CashbackEventSummary_Data>(){
				@Override
				public void onRequestCompleted(RequestResult<CashbackEventSummary_Data> result) {	
					if (mFlowUI!=null){
						mFlowUI.onOperationEnded(a_FLowID,result); 
					}
				}
				
			};
			GetCashbackSummaryRequest param=new GetCashbackSummaryRequest(mContext,GET_CASHBACK_SUMMARY,listener);
			param.CASHBACKID=a_bundle.getString("CASHBACKID");
			param.execute();
	}
	
	/**
	 * The bundle is assigned to the request's public bundle field before execute. The result is a
	 * plain String rather than a model.
	 */
	private void sendDeviceId(final int a_FLowID, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <String> listener=new ElranorRequestTask.IRequestStatus<String>(){
			@Override
			public void onRequestCompleted(RequestResult<String> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(a_FLowID,result); 
				}
			}
			
		};
		SendDeviceInfoRequest param=new SendDeviceInfoRequest(mContext,SET_DEVICE_ID,listener);
		param.bundle=a_bundle;
		param.execute();
	}
	/**
	 * Passes the bundle to the constructor. The result is a single Brands_Data for
	 * GET_BRAND_CATEGORIES.
	 */
	private void getBrandCategories(final int a_FLowID, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(a_FLowID);
		}
		ElranorRequestTask.IRequestStatus <Brands_Data> listener=new ElranorRequestTask.IRequestStatus<Brands_Data>(){
			@Override
			public void onRequestCompleted(RequestResult<Brands_Data> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(a_FLowID,result); 
				}
			}
			
		};
		GetBrandCategoryRequest param=new GetBrandCategoryRequest(mContext,GET_BRAND_CATEGORIES,listener,a_bundle);
		param.execute();
	}
	
	/**
	 * The parameter is named flowid here and in the handlers below, but it plays the same role as
	 * a_FLowID. The request is tagged SEARCH_WITH_FILTER.
	 */
	private void searchWithFilterDetail(final int flowid, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(flowid);
		}
		ElranorRequestTask.IRequestStatus <SearchResult_FilterData> listener=new ElranorRequestTask.IRequestStatus<SearchResult_FilterData>(){
			@Override
			public void onRequestCompleted(RequestResult<SearchResult_FilterData> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(flowid,result); 
				}
			}
			
		};
		SearchWithFilterRequest param=new SearchWithFilterRequest(a_bundle,mContext,SEARCH_WITH_FILTER,listener);
		param.execute();
	}
	/**
	 * Returns SearchResult_FilterData, the same model as searchWithFilterDetail. The request is
	 * built with a fixed literal id, while the UI callback still reports flowid, which is
	 * NEAR_BY_DEALS.
	 */
	private void getNearByDeals(final int flowid, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(flowid);
		}
		ElranorRequestTask.IRequestStatus <SearchResult_FilterData> listener=new ElranorRequestTask.IRequestStatus<SearchResult_FilterData>(){
			@Override
			public void onRequestCompleted(RequestResult<SearchResult_FilterData> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(flowid,result); 
				}
			}
			
		};
		NearByDealsRequest param=new NearByDealsRequest(a_bundle,mContext,66,listener);
		param.execute();
	}
	/**
	 * Direction data comes back as one GoogleMap_Direction_Data. The request is tagged with the
	 * GET_MAP_DIRECTION constant.
	 */
	private void getMapDirection(final int flowid, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(flowid);
		}
		ElranorRequestTask.IRequestStatus <GoogleMap_Direction_Data> listener=new ElranorRequestTask.IRequestStatus<GoogleMap_Direction_Data>(){
			@Override
			public void onRequestCompleted(RequestResult<GoogleMap_Direction_Data> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(flowid,result); 
				}
			}
			
		};
		GoogleMapDirectionRequest param=new GoogleMapDirectionRequest(a_bundle,mContext,GET_MAP_DIRECTION,listener);
		param.execute();
	}
	/**
	 * Serves CART_SERVICE and returns the CartData model from the cart package. flowid is
	 * forwarded to GetCartListRequest.
	 */
	private void cartService(final int flowid, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(flowid);
		}
		ElranorRequestTask.IRequestStatus <CartData> listener=new ElranorRequestTask.IRequestStatus<CartData>(){
			@Override
			public void onRequestCompleted(RequestResult<CartData> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(flowid,result); 
				}
			}
			
		};
		GetCartListRequest param=new GetCartListRequest(mContext,flowid,listener,a_bundle);
		param.execute();
	}
	/**
	 * Serves CART_DOWNLOAD_VOUCHER. The result is a STATUS_Data rather than file content, so
	 * anything beyond that status is up to VoucherRequest.
	 */
	private void downloadVoucher(final int flowid, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(flowid);
		}
		ElranorRequestTask.IRequestStatus <STATUS_Data> listener=new ElranorRequestTask.IRequestStatus<STATUS_Data>(){
			@Override
			public void onRequestCompleted(RequestResult<STATUS_Data> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(flowid,result); 
				}
			}
			
		};
		VoucherRequest param=new VoucherRequest(mContext,flowid,listener,a_bundle);
		param.execute();
	}
	
	
	
	/**
	 * Returns CartPaymentData for CART_PAYMENT_OPTIONS, forwarding flowid and the whole bundle.
	 */
	private void getCartPaymentOptions(final int flowid, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(flowid);
		}
		ElranorRequestTask.IRequestStatus <CartPaymentData> listener=new ElranorRequestTask.IRequestStatus<CartPaymentData>(){
			@Override
			public void onRequestCompleted(RequestResult<CartPaymentData> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(flowid,result); 
				}
			}
			
		};
		CartPaymentRequest param=new CartPaymentRequest(mContext,flowid,listener,a_bundle);
		param.execute();
	}
	/**
	 * Returns the OrderData model from the cart package for CART_ORDER_ID.
	 */
	private void getCartOrderId(final int flowid, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(flowid);
		}
		ElranorRequestTask.IRequestStatus <OrderData> listener=new ElranorRequestTask.IRequestStatus<OrderData>(){
			@Override
			public void onRequestCompleted(RequestResult<OrderData> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(flowid,result); 
				}
			}
			
		};
		CartOrderIdRequest param=new CartOrderIdRequest(mContext,flowid,listener,a_bundle);
		param.execute();
	}
	
	
	/**
	 * Serves HOME_PAGE_REQUEST with GetHomeScreenRequest and returns HomeNewData. This is separate
	 * from getHomeScreenDeals, which returns a HomeData array.
	 */
	private void getHompePageData(final int flowid, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(flowid);
		}
		ElranorRequestTask.IRequestStatus <HomeNewData> listener=new ElranorRequestTask.IRequestStatus<HomeNewData>(){
			@Override
			public void onRequestCompleted(RequestResult<HomeNewData> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(flowid,result); 
				}
			}
			
		};
		GetHomeScreenRequest param=new GetHomeScreenRequest(mContext,flowid,listener,a_bundle);
		param.execute();
	}
	
	
	/**
	 * Returns one BlogDetailData for BLOG_DETAIL_REQUEST. The bundle is forwarded whole.
	 */
	private void getBlogDetailsData(final int flowid, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(flowid);
		}
		ElranorRequestTask.IRequestStatus <BlogDetailData> listener=new ElranorRequestTask.IRequestStatus<BlogDetailData>(){
			@Override
			public void onRequestCompleted(RequestResult<BlogDetailData> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(flowid,result); 
				}
			}
			
		};
		GetBlogDetailRequest param=new GetBlogDetailRequest(mContext,flowid,listener,a_bundle);
		param.execute();
	}
	
	/**
	 * Posts a comment and gets back one STATUS_Data under SUBMIT_COMMENT_REQUEST.
	 */
	private void submitComment(final int flowid, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(flowid);
		}
		ElranorRequestTask.IRequestStatus <STATUS_Data> listener=new ElranorRequestTask.IRequestStatus<STATUS_Data> (){
			@Override
			public void onRequestCompleted(RequestResult<STATUS_Data> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(flowid,result); 
				}
			}
			
		};
		SubmitCommentRequest param=new SubmitCommentRequest(mContext,flowid,listener,a_bundle);
		param.execute();
	}
	
	/**
	 * Returns BlogAllData for ALL_BLOG_REQUEST, with flowid and the bundle forwarded.
	 */
	private void getAllBlogs(final int flowid, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(flowid);
		}
		ElranorRequestTask.IRequestStatus <BlogAllData> listener=new ElranorRequestTask.IRequestStatus<BlogAllData>(){
			@Override
			public void onRequestCompleted(RequestResult<BlogAllData> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(flowid,result); 
				}
			}
			
		};
		BlogAllRequest param=new BlogAllRequest(mContext,flowid,listener,a_bundle);
		param.execute();
	}
	
	/**
	 * Returns one STATUS_Data for REDEEM_COUPON_REQUEST.
	 */
	private void redeemCouponCall(final int flowid, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(flowid);
		}
		ElranorRequestTask.IRequestStatus <STATUS_Data> listener=new ElranorRequestTask.IRequestStatus<STATUS_Data>(){

			@Override
			public void onRequestCompleted(RequestResult<STATUS_Data> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(flowid,result); 
				}
			}
			
		};
		RedeemCouponRequest param=new RedeemCouponRequest(mContext,flowid,listener,a_bundle);
		param.execute();
	}
	
	/**
	 * One handler serves three flows. MerchantDealRequest receives the actual flowid and the
	 * result is reported under that same id, so a single UI callback can route deal, OTP-send and
	 * OTP-verify replies.
	 */
	private void merchantPromoCall(final int flowid, Bundle a_bundle) {
		if(mFlowUI != null){
			mFlowUI.onOperationStarted(flowid);
		}
		ElranorRequestTask.IRequestStatus <MerchantDealResp> listener=new ElranorRequestTask.IRequestStatus<MerchantDealResp>(){

			@Override
			public void onRequestCompleted(RequestResult<MerchantDealResp> result) {	
				if (mFlowUI!=null){
					mFlowUI.onOperationEnded(flowid,result); 
				}
			}
			
		};
		MerchantDealRequest param=new MerchantDealRequest(a_bundle,mContext,flowid,listener);
		param.execute();
		
	}
	
	/**
	 * Submits the bundle to AmazonResponseSubmitRequest and reports one STATUS_Data under
	 * AMAZON_PAY_SUBMIT.
	 */
	private void sendAmazonPayResponse(final int flowid, Bundle a_bundle) {
		if (mFlowUI != null) {
			mFlowUI.onOperationStarted(flowid);
		}
		ElranorRequestTask.IRequestStatus<STATUS_Data> listener = new ElranorRequestTask.IRequestStatus<STATUS_Data>() {

			@Override
			public void onRequestCompleted(RequestResult<STATUS_Data> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(flowid, result);
				}
			}

		};
		AmazonResponseSubmitRequest param = new AmazonResponseSubmitRequest(mContext, flowid, listener,
				a_bundle);
		param.execute();
	}
	
	/**
	 * Handles SEND_OTP_REQUEST, which is distinct from SEND_OTP. This one sends a start callback
	 * and uses SendOtpRequest.
	 */
	private void sendOtpRequest(final int flowid, Bundle a_bundle) {
		if (mFlowUI != null) {
			mFlowUI.onOperationStarted(flowid);
		}
		ElranorRequestTask.IRequestStatus<STATUS_Data> listener = new ElranorRequestTask.IRequestStatus<STATUS_Data>() {
			
			@Override
			public void onRequestCompleted(RequestResult<STATUS_Data> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(flowid, result);
				}
			}

		};
		SendOtpRequest param=new SendOtpRequest(mContext,flowid,listener,a_bundle);
		param.execute();
	}
	/**
	 * Serves MERCHANT_APPOINTMENT. The result is BookAppointment_Data, not the FreeCoupon array
	 * that bookAppointment returns.
	 */
	private void sendAppointmentRequest(final int flowid, Bundle a_bundle) {
		if (mFlowUI != null) {
			mFlowUI.onOperationStarted(flowid);
		}
		ElranorRequestTask.IRequestStatus<BookAppointment_Data> listener = new ElranorRequestTask.IRequestStatus<BookAppointment_Data>() {

			@Override
			public void onRequestCompleted(RequestResult<BookAppointment_Data> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(flowid, result);
				}
			}

		};
		SendMerchantAppointmentRequest param=new SendMerchantAppointmentRequest(mContext,flowid,listener,a_bundle);
		param.execute();
	}
	
	/**
	 * Returns AppointmentConfig_Data for GET_APPOINTMENT_CONFIG.
	 */
	private void getAppointmentConfig(final int flowid, Bundle a_bundle) {
		if (mFlowUI != null) {
			mFlowUI.onOperationStarted(flowid);
		}
		
		ElranorRequestTask.IRequestStatus<AppointmentConfig_Data> listener = new ElranorRequestTask.IRequestStatus<AppointmentConfig_Data>() {

			@Override
			public void onRequestCompleted(RequestResult<AppointmentConfig_Data> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(flowid, result);
				}
			}

		};
		GetAppointmentConfig param=new GetAppointmentConfig(mContext,flowid,listener,a_bundle);
		param.execute();
	}
	
	/**
	 * Returns Service_Suggestion_Data for GET_SERVICE_SUGGETIONS, forwarding flowid and the
	 * bundle.
	 */
	private void getServiceAutoSuggestions(final int flowid, Bundle a_bundle) {
		if (mFlowUI != null) {
			mFlowUI.onOperationStarted(flowid);
		}
		ElranorRequestTask.IRequestStatus<Service_Suggestion_Data> listener = new ElranorRequestTask.IRequestStatus<Service_Suggestion_Data>() {

			@Override
			public void onRequestCompleted(RequestResult<Service_Suggestion_Data> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(flowid, result);
				}
			}

		};
		ServicesSuggRequest param=new ServicesSuggRequest(mContext,flowid,listener,a_bundle);
		param.execute();
		
	}
	
	/**
	 * Returns Appointments_Data for GET_MY_APPOINTMENTS.
	 */
	private void getMyAppointments(final int flowid, Bundle a_bundle) {
		if (mFlowUI != null) {
			mFlowUI.onOperationStarted(flowid);
		}
		ElranorRequestTask.IRequestStatus<Appointments_Data> listener = new ElranorRequestTask.IRequestStatus<Appointments_Data>() {

			@Override
			public void onRequestCompleted(RequestResult<Appointments_Data> result) {
				if (mFlowUI != null) {
					mFlowUI.onOperationEnded(flowid, result);
				}
			}

		};
		GetMyAppointmentsRequest param=new GetMyAppointmentsRequest(mContext,flowid,listener,a_bundle);
		param.execute();
		
	}
	/**
	 * Clears only the UI reference and does nothing to requests already running. Those requests
	 * still finish and call their listeners, but the null check in each listener drops the result.
	 */
	@Override
	public void onDestroy() {
		mFlowUI=null;
	}
	@Override
	public RequestResult getResponseObject(int Id) {

		return null;
	}

}
