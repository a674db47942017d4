/*
 * Maps an inflated layout to the binding class that drives it, for the data-binding runtime. A
 * layout resource id is first turned into a small local id (1 to 115) through layoutIdMap. The
 * local id then picks a switch case in one of three helper methods, and the root view's tag string
 * decides which binding class is built, so a layout with a smallest-width-600dp landscape variant
 * gets its own class. Two layouts whose bindings take several root views are also served by the
 * View[] overload. getLayoutId does the reverse lookup from tag to layout id, and
 * convertBrIdToString names binding variable ids. All tables are static, are filled once in static
 * initializers, and are only read afterwards.
 */
package com.midavo.mobile.aprivapay;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.databinding.AccountUserListItemBindingImpl;
import com.midavo.mobile.aprivapay.databinding.ActivationActivityBindingImpl;
import com.midavo.mobile.aprivapay.databinding.ActivationCodeFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.ActivationCodeIncBindingImpl;
import com.midavo.mobile.aprivapay.databinding.ActivationCreatePasswordFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.ActivationPolicyFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.BarcodeIncBindingImpl;
import com.midavo.mobile.aprivapay.databinding.BarcodeScannerActivityBindingImpl;
import com.midavo.mobile.aprivapay.databinding.CardScannerActivityBindingImpl;
import com.midavo.mobile.aprivapay.databinding.CashDiscountListItemBindingImpl;
import com.midavo.mobile.aprivapay.databinding.CategoriesDetailFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.CategoriesListFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.CategoriesListFragBindingSw600dpLandImpl;
import com.midavo.mobile.aprivapay.databinding.CategoryListHeaderBindingImpl;
import com.midavo.mobile.aprivapay.databinding.CategorySelectBindingImpl;
import com.midavo.mobile.aprivapay.databinding.CheckoutBannerBindingImpl;
import com.midavo.mobile.aprivapay.databinding.CustomerItemFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.CustomerListFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.CustomerListFragBindingSw600dpLandImpl;
import com.midavo.mobile.aprivapay.databinding.CvvAvsVerifyFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.DialogAuthenticatePasswordBindingImpl;
import com.midavo.mobile.aprivapay.databinding.DialogEditCartItemBindingImpl;
import com.midavo.mobile.aprivapay.databinding.DialogEditQuantityBindingImpl;
import com.midavo.mobile.aprivapay.databinding.DialogInventorySelectBindingImpl;
import com.midavo.mobile.aprivapay.databinding.DialogInvoiceFilterSelectBindingImpl;
import com.midavo.mobile.aprivapay.databinding.DialogInvoiceMenuBindingImpl;
import com.midavo.mobile.aprivapay.databinding.DialogPaymentPlanBindingImpl;
import com.midavo.mobile.aprivapay.databinding.DialogProgressBindingImpl;
import com.midavo.mobile.aprivapay.databinding.DialogReaderOptionsBindingImpl;
import com.midavo.mobile.aprivapay.databinding.DialogRelatedTransactionsBindingImpl;
import com.midavo.mobile.aprivapay.databinding.DialogSaleFlowBindingImpl;
import com.midavo.mobile.aprivapay.databinding.DialogSelectCategoryBindingImpl;
import com.midavo.mobile.aprivapay.databinding.DialogTipReportSortSelectBindingImpl;
import com.midavo.mobile.aprivapay.databinding.DigitalInvoiceItemFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.DigitalInvoiceTransactionFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.DigitalInvoicesListFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.DigitalInvoicesListFragBindingSw600dpLandImpl;
import com.midavo.mobile.aprivapay.databinding.EditCartDescIncBindingImpl;
import com.midavo.mobile.aprivapay.databinding.EditCartNameIncBindingImpl;
import com.midavo.mobile.aprivapay.databinding.EditCartPriceIncBindingImpl;
import com.midavo.mobile.aprivapay.databinding.EmbeddedBrowserActivityBindingImpl;
import com.midavo.mobile.aprivapay.databinding.EmvConfirmationFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.EnrollHomeFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.EnrollmentAddContactFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.FragmentEditQuantityBindingImpl;
import com.midavo.mobile.aprivapay.databinding.FragmentEditQuantitySelectionBindingImpl;
import com.midavo.mobile.aprivapay.databinding.FragmentSaleInterestSelectionBindingImpl;
import com.midavo.mobile.aprivapay.databinding.FragmentSaleNumberOfMonthsBindingImpl;
import com.midavo.mobile.aprivapay.databinding.FragmentSalePaymentPlanSelectionBindingImpl;
import com.midavo.mobile.aprivapay.databinding.FullNameIncBindingImpl;
import com.midavo.mobile.aprivapay.databinding.GeneralHeaderBindingImpl;
import com.midavo.mobile.aprivapay.databinding.GiftAmountFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.GiftEntryActivityBindingImpl;
import com.midavo.mobile.aprivapay.databinding.GiftEntryFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.GiftSaleFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.HelpActivityBindingImpl;
import com.midavo.mobile.aprivapay.databinding.HistoryActivityBindingImpl;
import com.midavo.mobile.aprivapay.databinding.HistoryActivityBindingSw600dpLandImpl;
import com.midavo.mobile.aprivapay.databinding.HistoryHomeFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.HistoryRefundSucceededFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.HistoryRefundSucceededFragBindingSw600dpLandImpl;
import com.midavo.mobile.aprivapay.databinding.HistoryRefundSucceededReceiptIncBindingImpl;
import com.midavo.mobile.aprivapay.databinding.HistoryTransactionFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.HistoryTransactionFragBindingSw600dpLandImpl;
import com.midavo.mobile.aprivapay.databinding.HistoryTransactionListItemBindingImpl;
import com.midavo.mobile.aprivapay.databinding.InventoryItemFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.InventoryListFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.InventoryListFragBindingSw600dpLandImpl;
import com.midavo.mobile.aprivapay.databinding.InventoryListItemBindingImpl;
import com.midavo.mobile.aprivapay.databinding.InvoiceBusinessNameIncBindingImpl;
import com.midavo.mobile.aprivapay.databinding.ItemCategoryBindingImpl;
import com.midavo.mobile.aprivapay.databinding.ItemCustomerBindingImpl;
import com.midavo.mobile.aprivapay.databinding.ItemDigitalInvoiceBindingImpl;
import com.midavo.mobile.aprivapay.databinding.ItemDigitalInvoiceTransactionBindingImpl;
import com.midavo.mobile.aprivapay.databinding.ItemNameIncBindingImpl;
import com.midavo.mobile.aprivapay.databinding.ItemTipReportBindingImpl;
import com.midavo.mobile.aprivapay.databinding.LayoutTipSelectionBindingImpl;
import com.midavo.mobile.aprivapay.databinding.LoginActivityBindingImpl;
import com.midavo.mobile.aprivapay.databinding.LoginActivityBindingSw600dpLandImpl;
import com.midavo.mobile.aprivapay.databinding.LoginActivityIncBindingImpl;
import com.midavo.mobile.aprivapay.databinding.LoginPasswordIncBindingImpl;
import com.midavo.mobile.aprivapay.databinding.LoginUsernameIncBindingImpl;
import com.midavo.mobile.aprivapay.databinding.LowQtyAlertMethodListItemBindingImpl;
import com.midavo.mobile.aprivapay.databinding.MasterdetailActivityBindingImpl;
import com.midavo.mobile.aprivapay.databinding.MasterdetailActivityBindingSw600dpLandImpl;
import com.midavo.mobile.aprivapay.databinding.NoInventoryPlaceholderBindingImpl;
import com.midavo.mobile.aprivapay.databinding.OldEmailIncBindingImpl;
import com.midavo.mobile.aprivapay.databinding.PasswordResetActivityBindingImpl;
import com.midavo.mobile.aprivapay.databinding.PhoneIncBindingImpl;
import com.midavo.mobile.aprivapay.databinding.PresentationSignatureBindingImpl;
import com.midavo.mobile.aprivapay.databinding.PriceIncBindingImpl;
import com.midavo.mobile.aprivapay.databinding.QuantitiesIncBindingImpl;
import com.midavo.mobile.aprivapay.databinding.RelatedReceiptDropDownBindingImpl;
import com.midavo.mobile.aprivapay.databinding.SaleActivityBindingImpl;
import com.midavo.mobile.aprivapay.databinding.SaleCashFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.SaleCheckFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.SaleCommercialCardFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.SaleContactlessFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.SaleCustomerListFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.SaleDigitalInvoiceFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.SaleHomeCartFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.SaleHomeCartListItemBindingImpl;
import com.midavo.mobile.aprivapay.databinding.SaleHomeCartPaymentItemBindingImpl;
import com.midavo.mobile.aprivapay.databinding.SaleHomeFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.SaleHomeFragBindingSw600dpLandImpl;
import com.midavo.mobile.aprivapay.databinding.SaleHomeInventoryFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.SaleHomeInventoryListItemBindingImpl;
import com.midavo.mobile.aprivapay.databinding.SaleHomeInventoryListItemBindingSw600dpLandImpl;
import com.midavo.mobile.aprivapay.databinding.SaleHomeQuickItemFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.SaleInventorySearchActivityBindingImpl;
import com.midavo.mobile.aprivapay.databinding.SaleInventorySearchActivityBindingSw600dpLandImpl;
import com.midavo.mobile.aprivapay.databinding.SaleMetadataFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.SaleSucceededFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.SaleSucceededFragBindingSw600dpLandImpl;
import com.midavo.mobile.aprivapay.databinding.SaleSucceededReceiptIncBindingImpl;
import com.midavo.mobile.aprivapay.databinding.SaleTipAndSignatureFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.ScannerSettingsActivityBindingImpl;
import com.midavo.mobile.aprivapay.databinding.SelectCategoryItemBindingImpl;
import com.midavo.mobile.aprivapay.databinding.SurchargeListItemBindingImpl;
import com.midavo.mobile.aprivapay.databinding.TipReportActivityBindingImpl;
import com.midavo.mobile.aprivapay.databinding.ToolbarCardFragActivityBindingImpl;
import com.midavo.mobile.aprivapay.databinding.ToolbarCardFragActivityBindingSw600dpLandImpl;
import com.midavo.mobile.aprivapay.databinding.TransactionRefundCustomerInfoFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.TwoFactorSelectContactFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.UserDetailFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.UsernameIncBindingImpl;
import com.midavo.mobile.aprivapay.databinding.UsersListFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.UsersListFragBindingSw600dpLandImpl;
import com.midavo.mobile.aprivapay.databinding.WaitingForSignatureFragBindingImpl;
import com.midavo.mobile.aprivapay.databinding.WaitingForTipFragBindingImpl;
import com.midavo.mobile.aprivapayplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every override reads only the static tables below, which are filled once in static initializers
 * and never written afterwards. Instances therefore hold no state, and any instance gives the same
 * answers to the same calls.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids run from 1 to 115 with no gaps, one per layout name. Zero is never used:
   * SparseIntArray.get returns 0 for an absent key, and getDataBinder treats any local id not
   * above 0 as an unknown layout, so a constant of 0 would make its layout unreachable. The value
   * also fixes which helper method must hold the layout's case, through (id - 1) / 50.
   */
  private static final int LAYOUT_ACCOUNTUSERLISTITEM = 1;
  private static final int LAYOUT_ACTIVATIONACTIVITY = 2;
  private static final int LAYOUT_ACTIVATIONCODEFRAG = 3;
  private static final int LAYOUT_ACTIVATIONCODEINC = 4;
  private static final int LAYOUT_ACTIVATIONCREATEPASSWORDFRAG = 5;
  private static final int LAYOUT_ACTIVATIONPOLICYFRAG = 6;
  private static final int LAYOUT_BARCODEINC = 7;
  private static final int LAYOUT_BARCODESCANNERACTIVITY = 8;
  private static final int LAYOUT_CARDSCANNERACTIVITY = 9;
  private static final int LAYOUT_CASHDISCOUNTLISTITEM = 10;
  private static final int LAYOUT_CATEGORIESDETAILFRAG = 11;
  /**
   * One local id stands for both the default and the smallest-width-600dp landscape variant of
   * this layout, because both share one R.layout id. The helper tells them apart only by the root
   * view's tag.
   */
  private static final int LAYOUT_CATEGORIESLISTFRAG = 12;
  private static final int LAYOUT_CATEGORYLISTHEADER = 13;
  /**
   * Referenced by both getDataBinder overloads. This layout's binding takes an array of root
   * views, so the single-view path wraps its view in an array and the View[] path passes the
   * caller's array through.
   */
  private static final int LAYOUT_CATEGORYSELECT = 14;
  private static final int LAYOUT_CHECKOUTBANNER = 15;
  private static final int LAYOUT_CUSTOMERITEMFRAG = 16;
  private static final int LAYOUT_CUSTOMERLISTFRAG = 17;
  private static final int LAYOUT_CVVAVSVERIFYFRAG = 18;
  private static final int LAYOUT_DIALOGAUTHENTICATEPASSWORD = 19;
  private static final int LAYOUT_DIALOGEDITCARTITEM = 20;
  private static final int LAYOUT_DIALOGEDITQUANTITY = 21;
  private static final int LAYOUT_DIALOGINVENTORYSELECT = 22;
  private static final int LAYOUT_DIALOGINVOICEFILTERSELECT = 23;
  private static final int LAYOUT_DIALOGINVOICEMENU = 24;
  private static final int LAYOUT_DIALOGPAYMENTPLAN = 25;
  private static final int LAYOUT_DIALOGPROGRESS = 26;
  private static final int LAYOUT_DIALOGREADEROPTIONS = 27;
  private static final int LAYOUT_DIALOGRELATEDTRANSACTIONS = 28;
  private static final int LAYOUT_DIALOGSALEFLOW = 29;
  private static final int LAYOUT_DIALOGSELECTCATEGORY = 30;
  private static final int LAYOUT_DIALOGTIPREPORTSORTSELECT = 31;
  private static final int LAYOUT_DIGITALINVOICEITEMFRAG = 32;
  private static final int LAYOUT_DIGITALINVOICETRANSACTIONFRAG = 33;
  private static final int LAYOUT_DIGITALINVOICESLISTFRAG = 34;
  private static final int LAYOUT_EDITCARTDESCINC = 35;
  private static final int LAYOUT_EDITCARTNAMEINC = 36;
  private static final int LAYOUT_EDITCARTPRICEINC = 37;
  private static final int LAYOUT_EMBEDDEDBROWSERACTIVITY = 38;
  private static final int LAYOUT_EMVCONFIRMATIONFRAG = 39;
  private static final int LAYOUT_ENROLLHOMEFRAG = 40;
  private static final int LAYOUT_ENROLLMENTADDCONTACTFRAG = 41;
  private static final int LAYOUT_FRAGMENTEDITQUANTITY = 42;
  private static final int LAYOUT_FRAGMENTEDITQUANTITYSELECTION = 43;
  private static final int LAYOUT_FRAGMENTSALEINTERESTSELECTION = 44;
  private static final int LAYOUT_FRAGMENTSALENUMBEROFMONTHS = 45;
  private static final int LAYOUT_FRAGMENTSALEPAYMENTPLANSELECTION = 46;
  private static final int LAYOUT_FULLNAMEINC = 47;
  private static final int LAYOUT_GENERALHEADER = 48;
  private static final int LAYOUT_GIFTAMOUNTFRAG = 49;
  /**
   * Last id of the first block: (50 - 1) / 50 = 0, so this layout's case must stay in
   * internalGetViewDataBindingFirst.
   */
  private static final int LAYOUT_GIFTENTRYACTIVITY = 50;
  /**
   * First id of the second block: (51 - 1) / 50 = 1, so getDataBinder sends it to
   * internalGetViewDataBinding0 and not to the first helper. If renumbering moves a layout across
   * this boundary, its case must move to the other helper too; otherwise the switch there finds no
   * case and the layout silently gets null.
   */
  private static final int LAYOUT_GIFTENTRYFRAG = 51;
  private static final int LAYOUT_GIFTSALEFRAG = 52;
  private static final int LAYOUT_HELPACTIVITY = 53;
  private static final int LAYOUT_HISTORYACTIVITY = 54;
  private static final int LAYOUT_HISTORYHOMEFRAG = 55;
  private static final int LAYOUT_HISTORYREFUNDSUCCEEDEDFRAG = 56;
  private static final int LAYOUT_HISTORYREFUNDSUCCEEDEDRECEIPTINC = 57;
  private static final int LAYOUT_HISTORYTRANSACTIONFRAG = 58;
  private static final int LAYOUT_HISTORYTRANSACTIONLISTITEM = 59;
  private static final int LAYOUT_INVENTORYITEMFRAG = 60;
  private static final int LAYOUT_INVENTORYLISTFRAG = 61;
  private static final int LAYOUT_INVENTORYLISTITEM = 62;
  private static final int LAYOUT_INVOICEBUSINESSNAMEINC = 63;
  private static final int LAYOUT_ITEMCATEGORY = 64;
  private static final int LAYOUT_ITEMCUSTOMER = 65;
  private static final int LAYOUT_ITEMDIGITALINVOICE = 66;
  private static final int LAYOUT_ITEMDIGITALINVOICETRANSACTION = 67;
  private static final int LAYOUT_ITEMNAMEINC = 68;
  private static final int LAYOUT_ITEMTIPREPORT = 69;
  private static final int LAYOUT_LAYOUTTIPSELECTION = 70;
  private static final int LAYOUT_LOGINACTIVITY = 71;
  private static final int LAYOUT_LOGINACTIVITYINC = 72;
  private static final int LAYOUT_LOGINPASSWORDINC = 73;
  private static final int LAYOUT_LOGINUSERNAMEINC = 74;
  private static final int LAYOUT_LOWQTYALERTMETHODLISTITEM = 75;
  /**
   * The second layout whose binding takes an array of root views. It also has two configuration
   * variants, and both getDataBinder overloads handle it.
   */
  private static final int LAYOUT_MASTERDETAILACTIVITY = 76;
  private static final int LAYOUT_NOINVENTORYPLACEHOLDER = 77;
  private static final int LAYOUT_OLDEMAILINC = 78;
  private static final int LAYOUT_PASSWORDRESETACTIVITY = 79;
  private static final int LAYOUT_PHONEINC = 80;
  private static final int LAYOUT_PRESENTATIONSIGNATURE = 81;
  private static final int LAYOUT_PRICEINC = 82;
  private static final int LAYOUT_QUANTITIESINC = 83;
  private static final int LAYOUT_RELATEDRECEIPTDROPDOWN = 84;
  private static final int LAYOUT_SALEACTIVITY = 85;
  private static final int LAYOUT_SALECASHFRAG = 86;
  private static final int LAYOUT_SALECHECKFRAG = 87;
  private static final int LAYOUT_SALECOMMERCIALCARDFRAG = 88;
  private static final int LAYOUT_SALECONTACTLESSFRAG = 89;
  private static final int LAYOUT_SALECUSTOMERLISTFRAG = 90;
  private static final int LAYOUT_SALEDIGITALINVOICEFRAG = 91;
  private static final int LAYOUT_SALEHOMECARTFRAG = 92;
  private static final int LAYOUT_SALEHOMECARTLISTITEM = 93;
  private static final int LAYOUT_SALEHOMECARTPAYMENTITEM = 94;
  private static final int LAYOUT_SALEHOMEFRAG = 95;
  private static final int LAYOUT_SALEHOMEINVENTORYFRAG = 96;
  private static final int LAYOUT_SALEHOMEINVENTORYLISTITEM = 97;
  private static final int LAYOUT_SALEHOMEQUICKITEMFRAG = 98;
  private static final int LAYOUT_SALEINVENTORYSEARCHACTIVITY = 99;
  /**
   * Last id of the second block: (100 - 1) / 50 = 1.
   */
  private static final int LAYOUT_SALEMETADATAFRAG = 100;
  /**
   * First id of the third block: (101 - 1) / 50 = 2, which routes it to
   * internalGetViewDataBinding1.
   */
  private static final int LAYOUT_SALESUCCEEDEDFRAG = 101;
  private static final int LAYOUT_SALESUCCEEDEDRECEIPTINC = 102;
  private static final int LAYOUT_SALETIPANDSIGNATUREFRAG = 103;
  private static final int LAYOUT_SCANNERSETTINGSACTIVITY = 104;
  private static final int LAYOUT_SELECTCATEGORYITEM = 105;
  private static final int LAYOUT_SURCHARGELISTITEM = 106;
  private static final int LAYOUT_TIPREPORTACTIVITY = 107;
  private static final int LAYOUT_TOOLBARCARDFRAGACTIVITY = 108;
  private static final int LAYOUT_TRANSACTIONREFUNDCUSTOMERINFOFRAG = 109;
  private static final int LAYOUT_TWOFACTORSELECTCONTACTFRAG = 110;
  private static final int LAYOUT_USERDETAILFRAG = 111;
  private static final int LAYOUT_USERNAMEINC = 112;
  private static final int LAYOUT_USERSLISTFRAG = 113;
  private static final int LAYOUT_WAITINGFORSIGNATUREFRAG = 114;
  /**
   * Highest local id, in block (115 - 1) / 50 = 2. A layout numbered from 151 up would yield block
   * 3, for which getDataBinder's switch has no case, so it would get null.
   */
  private static final int LAYOUT_WAITINGFORTIPFRAG = 115;

  /**
   * Translates an R.layout id into the local id that the helper switches use, and is sized for its
   * 115 entries. A lookup of any id not put below returns 0, which getDataBinder reads as a layout
   * it does not handle and answers with null.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(115);

  static {
    // The keys are R.layout ids from the com.midavo.mobile.aprivapayplus R class imported above,
    // not from this class's own package. The values must equal the matching LAYOUT_ constants,
    // written here as literals. A mismatch sends a layout to another layout's case, where its tag
    // then fails with IllegalArgumentException.
    layoutIdMap.put(R.layout.account_user_list_item, 1);
    // Each R.layout id is put once. A second put with the same key would overwrite the earlier
    // value rather than add an entry, and would silently reroute the earlier layout.
    layoutIdMap.put(R.layout.activation_activity, 2);
    layoutIdMap.put(R.layout.activation_code_frag, 3);
    layoutIdMap.put(R.layout.activation_code_inc, 4);
    layoutIdMap.put(R.layout.activation_create_password_frag, 5);
    layoutIdMap.put(R.layout.activation_policy_frag, 6);
    layoutIdMap.put(R.layout.barcode_inc, 7);
    layoutIdMap.put(R.layout.barcode_scanner_activity, 8);
    layoutIdMap.put(R.layout.card_scanner_activity, 9);
    layoutIdMap.put(R.layout.cash_discount_list_item, 10);
    layoutIdMap.put(R.layout.categories_detail_frag, 11);
    // Carries no variant information. The default and the wide-landscape versions of this layout
    // share R.layout.categories_list_frag and so share local id 12.
    layoutIdMap.put(R.layout.categories_list_frag, 12);
    layoutIdMap.put(R.layout.category_list_header, 13);
    // Local id 14 leads to the multi-root case in both getDataBinder overloads.
    layoutIdMap.put(R.layout.category_select, 14);
    layoutIdMap.put(R.layout.checkout_banner, 15);
    layoutIdMap.put(R.layout.customer_item_frag, 16);
    layoutIdMap.put(R.layout.customer_list_frag, 17);
    layoutIdMap.put(R.layout.cvv_avs_verify_frag, 18);
    layoutIdMap.put(R.layout.dialog_authenticate_password, 19);
    layoutIdMap.put(R.layout.dialog_edit_cart_item, 20);
    layoutIdMap.put(R.layout.dialog_edit_quantity, 21);
    layoutIdMap.put(R.layout.dialog_inventory_select, 22);
    layoutIdMap.put(R.layout.dialog_invoice_filter_select, 23);
    layoutIdMap.put(R.layout.dialog_invoice_menu, 24);
    layoutIdMap.put(R.layout.dialog_payment_plan, 25);
    layoutIdMap.put(R.layout.dialog_progress, 26);
    layoutIdMap.put(R.layout.dialog_reader_options, 27);
    layoutIdMap.put(R.layout.dialog_related_transactions, 28);
    layoutIdMap.put(R.layout.dialog_sale_flow, 29);
    layoutIdMap.put(R.layout.dialog_select_category, 30);
    layoutIdMap.put(R.layout.dialog_tip_report_sort_select, 31);
    layoutIdMap.put(R.layout.digital_invoice_item_frag, 32);
    layoutIdMap.put(R.layout.digital_invoice_transaction_frag, 33);
    layoutIdMap.put(R.layout.digital_invoices_list_frag, 34);
    layoutIdMap.put(R.layout.edit_cart_desc_inc, 35);
    layoutIdMap.put(R.layout.edit_cart_name_inc, 36);
    layoutIdMap.put(R.layout.edit_cart_price_inc, 37);
    layoutIdMap.put(R.layout.embedded_browser_activity, 38);
    layoutIdMap.put(R.layout.emv_confirmation_frag, 39);
    layoutIdMap.put(R.layout.enroll_home_frag, 40);
    layoutIdMap.put(R.layout.enrollment_add_contact_frag, 41);
    layoutIdMap.put(R.layout.fragment_edit_quantity, 42);
    layoutIdMap.put(R.layout.fragment_edit_quantity_selection, 43);
    layoutIdMap.put(R.layout.fragment_sale_interest_selection, 44);
    layoutIdMap.put(R.layout.fragment_sale_number_of_months, 45);
    layoutIdMap.put(R.layout.fragment_sale_payment_plan_selection, 46);
    layoutIdMap.put(R.layout.full_name_inc, 47);
    layoutIdMap.put(R.layout.general_header, 48);
    layoutIdMap.put(R.layout.gift_amount_frag, 49);
    layoutIdMap.put(R.layout.gift_entry_activity, 50);
    // Value 51 starts the block served by internalGetViewDataBinding0.
    layoutIdMap.put(R.layout.gift_entry_frag, 51);
    layoutIdMap.put(R.layout.gift_sale_frag, 52);
    layoutIdMap.put(R.layout.help_activity, 53);
    layoutIdMap.put(R.layout.history_activity, 54);
    layoutIdMap.put(R.layout.history_home_frag, 55);
    layoutIdMap.put(R.layout.history_refund_succeeded_frag, 56);
    layoutIdMap.put(R.layout.history_refund_succeeded_receipt_inc, 57);
    layoutIdMap.put(R.layout.history_transaction_frag, 58);
    layoutIdMap.put(R.layout.history_transaction_list_item, 59);
    layoutIdMap.put(R.layout.inventory_item_frag, 60);
    layoutIdMap.put(R.layout.inventory_list_frag, 61);
    layoutIdMap.put(R.layout.inventory_list_item, 62);
    layoutIdMap.put(R.layout.invoice_business_name_inc, 63);
    layoutIdMap.put(R.layout.item_category, 64);
    layoutIdMap.put(R.layout.item_customer, 65);
    layoutIdMap.put(R.layout.item_digital_invoice, 66);
    layoutIdMap.put(R.layout.item_digital_invoice_transaction, 67);
    layoutIdMap.put(R.layout.item_name_inc, 68);
    layoutIdMap.put(R.layout.item_tip_report, 69);
    layoutIdMap.put(R.layout.layout_tip_selection, 70);
    layoutIdMap.put(R.layout.login_activity, 71);
    layoutIdMap.put(R.layout.login_activity_inc, 72);
    layoutIdMap.put(R.layout.login_password_inc, 73);
    layoutIdMap.put(R.layout.login_username_inc, 74);
    layoutIdMap.put(R.layout.low_qty_alert_method_list_item, 75);
    // Value 76 falls in block 1. The single-view case for this multi-root layout therefore sits in
    // internalGetViewDataBinding0, while its array case sits in the View[] overload; both places
    // must be kept in step.
    layoutIdMap.put(R.layout.masterdetail_activity, 76);
    layoutIdMap.put(R.layout.no_inventory_placeholder, 77);
    layoutIdMap.put(R.layout.old_email_inc, 78);
    layoutIdMap.put(R.layout.password_reset_activity, 79);
    layoutIdMap.put(R.layout.phone_inc, 80);
    layoutIdMap.put(R.layout.presentation_signature, 81);
    layoutIdMap.put(R.layout.price_inc, 82);
    layoutIdMap.put(R.layout.quantities_inc, 83);
    layoutIdMap.put(R.layout.related_receipt_drop_down, 84);
    layoutIdMap.put(R.layout.sale_activity, 85);
    layoutIdMap.put(R.layout.sale_cash_frag, 86);
    layoutIdMap.put(R.layout.sale_check_frag, 87);
    layoutIdMap.put(R.layout.sale_commercial_card_frag, 88);
    layoutIdMap.put(R.layout.sale_contactless_frag, 89);
    layoutIdMap.put(R.layout.sale_customer_list_frag, 90);
    layoutIdMap.put(R.layout.sale_digital_invoice_frag, 91);
    layoutIdMap.put(R.layout.sale_home_cart_frag, 92);
    layoutIdMap.put(R.layout.sale_home_cart_list_item, 93);
    layoutIdMap.put(R.layout.sale_home_cart_payment_item, 94);
    layoutIdMap.put(R.layout.sale_home_frag, 95);
    layoutIdMap.put(R.layout.sale_home_inventory_frag, 96);
    layoutIdMap.put(R.layout.sale_home_inventory_list_item, 97);
    layoutIdMap.put(R.layout.sale_home_quick_item_frag, 98);
    layoutIdMap.put(R.layout.sale_inventory_search_activity, 99);
    layoutIdMap.put(R.layout.sale_metadata_frag, 100);
    // Value 101 starts the block served by internalGetViewDataBinding1.
    layoutIdMap.put(R.layout.sale_succeeded_frag, 101);
    layoutIdMap.put(R.layout.sale_succeeded_receipt_inc, 102);
    layoutIdMap.put(R.layout.sale_tip_and_signature_frag, 103);
    layoutIdMap.put(R.layout.scanner_settings_activity, 104);
    layoutIdMap.put(R.layout.select_category_item, 105);
    layoutIdMap.put(R.layout.surcharge_list_item, 106);
    layoutIdMap.put(R.layout.tip_report_activity, 107);
    layoutIdMap.put(R.layout.toolbar_card_frag_activity, 108);
    layoutIdMap.put(R.layout.transaction_refund_customer_info_frag, 109);
    layoutIdMap.put(R.layout.two_factor_select_contact_frag, 110);
    layoutIdMap.put(R.layout.user_detail_frag, 111);
    layoutIdMap.put(R.layout.username_inc, 112);
    layoutIdMap.put(R.layout.users_list_frag, 113);
    layoutIdMap.put(R.layout.waiting_for_signature_frag, 114);
    // Final entry, with value 115. After this block runs, layoutIdMap is only read.
    layoutIdMap.put(R.layout.waiting_for_tip_frag, 115);
  }

  /**
   * Lists the mappers this one depends on. Each call returns a new list holding one new instance
   * of the data-binding library's base adapters mapper, so layouts and variable ids known to that
   * library can be resolved alongside this module's own.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single element added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Handles local ids 1 to 50. Each case compares the root view's tag with the layout's expected
   * tag strings. On a match it builds that binding class from the component and the view;
   * otherwise it throws IllegalArgumentException naming the layout and the received tag. The
   * literal is the receiver of String.equals, so a tag that is not a String, or is another
   * layout's String, just fails the comparison instead of throwing ClassCastException or
   * NullPointerException.
   */
  private  ViewDataBinding internalGetViewDataBindingFirst(DataBindingComponent component, View view,
      int localizedLayoutId, Object tag) {
    // Every case either returns or throws, so no case can fall through into the next one even
    // though there are no break statements.
    switch(localizedLayoutId) {
      case  (LAYOUT_ACCOUNTUSERLISTITEM): {
        // Tags take the form folder/name_0 and must match exactly. The folder part is what
        // separates a layout's configuration variants.
        if ("layout/account_user_list_item_0".equals(tag)) {
          // component and view are passed on unchanged; this method inspects neither of them, only
          // the tag.
          return new AccountUserListItemBindingImpl(component, view);
        }
        // A known layout id with a foreign tag is an error, not a null result, since the view did
        // not come from this layout. Example: local id 1 with tag layout/activation_activity_0
        // throws, and the message ends in "Received: layout/activation_activity_0".
        throw new IllegalArgumentException("The tag for account_user_list_item is invalid. Received: " + tag);
      }
      case  (LAYOUT_ACTIVATIONACTIVITY): {
        if ("layout/activation_activity_0".equals(tag)) {
          return new ActivationActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activation_activity is invalid. Received: " + tag);
      }
      case  (LAYOUT_ACTIVATIONCODEFRAG): {
        if ("layout/activation_code_frag_0".equals(tag)) {
          return new ActivationCodeFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activation_code_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_ACTIVATIONCODEINC): {
        if ("layout/activation_code_inc_0".equals(tag)) {
          return new ActivationCodeIncBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activation_code_inc is invalid. Received: " + tag);
      }
      case  (LAYOUT_ACTIVATIONCREATEPASSWORDFRAG): {
        if ("layout/activation_create_password_frag_0".equals(tag)) {
          return new ActivationCreatePasswordFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activation_create_password_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_ACTIVATIONPOLICYFRAG): {
        if ("layout/activation_policy_frag_0".equals(tag)) {
          return new ActivationPolicyFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activation_policy_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_BARCODEINC): {
        if ("layout/barcode_inc_0".equals(tag)) {
          return new BarcodeIncBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for barcode_inc is invalid. Received: " + tag);
      }
      case  (LAYOUT_BARCODESCANNERACTIVITY): {
        if ("layout/barcode_scanner_activity_0".equals(tag)) {
          return new BarcodeScannerActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for barcode_scanner_activity is invalid. Received: " + tag);
      }
      case  (LAYOUT_CARDSCANNERACTIVITY): {
        if ("layout/card_scanner_activity_0".equals(tag)) {
          return new CardScannerActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_scanner_activity is invalid. Received: " + tag);
      }
      case  (LAYOUT_CASHDISCOUNTLISTITEM): {
        if ("layout/cash_discount_list_item_0".equals(tag)) {
          return new CashDiscountListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for cash_discount_list_item is invalid. Received: " + tag);
      }
      case  (LAYOUT_CATEGORIESDETAILFRAG): {
        if ("layout/categories_detail_frag_0".equals(tag)) {
          return new CategoriesDetailFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for categories_detail_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_CATEGORIESLISTFRAG): {
        // Two variants share local id 12. The smallest-width-600dp landscape tag builds the
        // Sw600dpLand class and the plain tag builds the default class. The two strings differ, so
        // swapping these checks would not change which class is built.
        if ("layout-sw600dp-land/categories_list_frag_0".equals(tag)) {
          return new CategoriesListFragBindingSw600dpLandImpl(component, view);
        }
        if ("layout/categories_list_frag_0".equals(tag)) {
          return new CategoriesListFragBindingImpl(component, view);
        }
        // Reached when the tag matches neither variant, for example a tag from any other folder
        // qualifier, which has no branch here.
        throw new IllegalArgumentException("The tag for categories_list_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_CATEGORYLISTHEADER): {
        if ("layout/category_list_header_0".equals(tag)) {
          return new CategoryListHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for category_list_header is invalid. Received: " + tag);
      }
      case  (LAYOUT_CATEGORYSELECT): {
        if ("layout/category_select_0".equals(tag)) {
          // This binding's constructor takes an array of root views, so the single view is wrapped
          // in a one-element array. The View[] overload passes its whole array instead.
          return new CategorySelectBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for category_select is invalid. Received: " + tag);
      }
      case  (LAYOUT_CHECKOUTBANNER): {
        if ("layout/checkout_banner_0".equals(tag)) {
          return new CheckoutBannerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for checkout_banner is invalid. Received: " + tag);
      }
      case  (LAYOUT_CUSTOMERITEMFRAG): {
        if ("layout/customer_item_frag_0".equals(tag)) {
          return new CustomerItemFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for customer_item_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_CUSTOMERLISTFRAG): {
        // Here the default tag is tested before the variant, the reverse of some other cases. The
        // result is the same, since only one of the two strings can equal the tag.
        if ("layout/customer_list_frag_0".equals(tag)) {
          return new CustomerListFragBindingImpl(component, view);
        }
        if ("layout-sw600dp-land/customer_list_frag_0".equals(tag)) {
          return new CustomerListFragBindingSw600dpLandImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for customer_list_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_CVVAVSVERIFYFRAG): {
        if ("layout/cvv_avs_verify_frag_0".equals(tag)) {
          return new CvvAvsVerifyFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for cvv_avs_verify_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_DIALOGAUTHENTICATEPASSWORD): {
        if ("layout/dialog_authenticate_password_0".equals(tag)) {
          return new DialogAuthenticatePasswordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_authenticate_password is invalid. Received: " + tag);
      }
      case  (LAYOUT_DIALOGEDITCARTITEM): {
        if ("layout/dialog_edit_cart_item_0".equals(tag)) {
          return new DialogEditCartItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_edit_cart_item is invalid. Received: " + tag);
      }
      case  (LAYOUT_DIALOGEDITQUANTITY): {
        if ("layout/dialog_edit_quantity_0".equals(tag)) {
          return new DialogEditQuantityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_edit_quantity is invalid. Received: " + tag);
      }
      case  (LAYOUT_DIALOGINVENTORYSELECT): {
        if ("layout/dialog_inventory_select_0".equals(tag)) {
          return new DialogInventorySelectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_inventory_select is invalid. Received: " + tag);
      }
      case  (LAYOUT_DIALOGINVOICEFILTERSELECT): {
        if ("layout/dialog_invoice_filter_select_0".equals(tag)) {
          return new DialogInvoiceFilterSelectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_invoice_filter_select is invalid. Received: " + tag);
      }
      case  (LAYOUT_DIALOGINVOICEMENU): {
        if ("layout/dialog_invoice_menu_0".equals(tag)) {
          return new DialogInvoiceMenuBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_invoice_menu is invalid. Received: " + tag);
      }
      case  (LAYOUT_DIALOGPAYMENTPLAN): {
        if ("layout/dialog_payment_plan_0".equals(tag)) {
          return new DialogPaymentPlanBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_payment_plan is invalid. Received: " + tag);
      }
      case  (LAYOUT_DIALOGPROGRESS): {
        if ("layout/dialog_progress_0".equals(tag)) {
          return new DialogProgressBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_progress is invalid. Received: " + tag);
      }
      case  (LAYOUT_DIALOGREADEROPTIONS): {
        if ("layout/dialog_reader_options_0".equals(tag)) {
          return new DialogReaderOptionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_reader_options is invalid. Received: " + tag);
      }
      case  (LAYOUT_DIALOGRELATEDTRANSACTIONS): {
        if ("layout/dialog_related_transactions_0".equals(tag)) {
          return new DialogRelatedTransactionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_related_transactions is invalid. Received: " + tag);
      }
      case  (LAYOUT_DIALOGSALEFLOW): {
        if ("layout/dialog_sale_flow_0".equals(tag)) {
          return new DialogSaleFlowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_sale_flow is invalid. Received: " + tag);
      }
      case  (LAYOUT_DIALOGSELECTCATEGORY): {
        if ("layout/dialog_select_category_0".equals(tag)) {
          return new DialogSelectCategoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_select_category is invalid. Received: " + tag);
      }
      case  (LAYOUT_DIALOGTIPREPORTSORTSELECT): {
        if ("layout/dialog_tip_report_sort_select_0".equals(tag)) {
          return new DialogTipReportSortSelectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_tip_report_sort_select is invalid. Received: " + tag);
      }
      case  (LAYOUT_DIGITALINVOICEITEMFRAG): {
        if ("layout/digital_invoice_item_frag_0".equals(tag)) {
          return new DigitalInvoiceItemFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for digital_invoice_item_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_DIGITALINVOICETRANSACTIONFRAG): {
        if ("layout/digital_invoice_transaction_frag_0".equals(tag)) {
          return new DigitalInvoiceTransactionFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for digital_invoice_transaction_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_DIGITALINVOICESLISTFRAG): {
        // The variant is checked first and the default second; both tags belong to local id 34.
        if ("layout-sw600dp-land/digital_invoices_list_frag_0".equals(tag)) {
          return new DigitalInvoicesListFragBindingSw600dpLandImpl(component, view);
        }
        if ("layout/digital_invoices_list_frag_0".equals(tag)) {
          return new DigitalInvoicesListFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for digital_invoices_list_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_EDITCARTDESCINC): {
        if ("layout/edit_cart_desc_inc_0".equals(tag)) {
          return new EditCartDescIncBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_cart_desc_inc is invalid. Received: " + tag);
      }
      case  (LAYOUT_EDITCARTNAMEINC): {
        if ("layout/edit_cart_name_inc_0".equals(tag)) {
          return new EditCartNameIncBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_cart_name_inc is invalid. Received: " + tag);
      }
      case  (LAYOUT_EDITCARTPRICEINC): {
        if ("layout/edit_cart_price_inc_0".equals(tag)) {
          return new EditCartPriceIncBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_cart_price_inc is invalid. Received: " + tag);
      }
      case  (LAYOUT_EMBEDDEDBROWSERACTIVITY): {
        if ("layout/embedded_browser_activity_0".equals(tag)) {
          return new EmbeddedBrowserActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for embedded_browser_activity is invalid. Received: " + tag);
      }
      case  (LAYOUT_EMVCONFIRMATIONFRAG): {
        if ("layout/emv_confirmation_frag_0".equals(tag)) {
          return new EmvConfirmationFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for emv_confirmation_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_ENROLLHOMEFRAG): {
        if ("layout/enroll_home_frag_0".equals(tag)) {
          return new EnrollHomeFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for enroll_home_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_ENROLLMENTADDCONTACTFRAG): {
        if ("layout/enrollment_add_contact_frag_0".equals(tag)) {
          return new EnrollmentAddContactFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for enrollment_add_contact_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_FRAGMENTEDITQUANTITY): {
        if ("layout/fragment_edit_quantity_0".equals(tag)) {
          return new FragmentEditQuantityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_edit_quantity is invalid. Received: " + tag);
      }
      case  (LAYOUT_FRAGMENTEDITQUANTITYSELECTION): {
        if ("layout/fragment_edit_quantity_selection_0".equals(tag)) {
          return new FragmentEditQuantitySelectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_edit_quantity_selection is invalid. Received: " + tag);
      }
      case  (LAYOUT_FRAGMENTSALEINTERESTSELECTION): {
        if ("layout/fragment_sale_interest_selection_0".equals(tag)) {
          return new FragmentSaleInterestSelectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sale_interest_selection is invalid. Received: " + tag);
      }
      case  (LAYOUT_FRAGMENTSALENUMBEROFMONTHS): {
        if ("layout/fragment_sale_number_of_months_0".equals(tag)) {
          return new FragmentSaleNumberOfMonthsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sale_number_of_months is invalid. Received: " + tag);
      }
      case  (LAYOUT_FRAGMENTSALEPAYMENTPLANSELECTION): {
        if ("layout/fragment_sale_payment_plan_selection_0".equals(tag)) {
          return new FragmentSalePaymentPlanSelectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sale_payment_plan_selection is invalid. Received: " + tag);
      }
      case  (LAYOUT_FULLNAMEINC): {
        if ("layout/full_name_inc_0".equals(tag)) {
          return new FullNameIncBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for full_name_inc is invalid. Received: " + tag);
      }
      case  (LAYOUT_GENERALHEADER): {
        if ("layout/general_header_0".equals(tag)) {
          return new GeneralHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for general_header is invalid. Received: " + tag);
      }
      case  (LAYOUT_GIFTAMOUNTFRAG): {
        if ("layout/gift_amount_frag_0".equals(tag)) {
          return new GiftAmountFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for gift_amount_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_GIFTENTRYACTIVITY): {
        // Local id 50, the last case this helper serves.
        if ("layout/gift_entry_activity_0".equals(tag)) {
          return new GiftEntryActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for gift_entry_activity is invalid. Received: " + tag);
      }
    }
    // Reached only for a local id with no case here. getDataBinder routes only ids 1 to 50 to this
    // method, and each of them has a case, so null comes from this line only if a constant and its
    // case get out of step.
    return null;
  }

  /**
   * Handles local ids 51 to 100 with the same compare, then build or throw, pattern as
   * internalGetViewDataBindingFirst. Splitting the ids over three methods keeps each switch to at
   * most 50 cases.
   */
  private  ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view,
      int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // Local id 51, the first id this helper serves.
      case  (LAYOUT_GIFTENTRYFRAG): {
        if ("layout/gift_entry_frag_0".equals(tag)) {
          return new GiftEntryFragBindingImpl(component, view);
        }
        // As in every case, a tag mismatch throws. The message is built by string concatenation,
        // which renders the received tag through its toString.
        throw new IllegalArgumentException("The tag for gift_entry_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_GIFTSALEFRAG): {
        if ("layout/gift_sale_frag_0".equals(tag)) {
          return new GiftSaleFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for gift_sale_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_HELPACTIVITY): {
        if ("layout/help_activity_0".equals(tag)) {
          return new HelpActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for help_activity is invalid. Received: " + tag);
      }
      case  (LAYOUT_HISTORYACTIVITY): {
        // The variant tag is checked first. A view with the wide-landscape history_activity tag
        // gets HistoryActivityBindingSw600dpLandImpl, and a view with the default tag gets
        // HistoryActivityBindingImpl.
        if ("layout-sw600dp-land/history_activity_0".equals(tag)) {
          return new HistoryActivityBindingSw600dpLandImpl(component, view);
        }
        if ("layout/history_activity_0".equals(tag)) {
          return new HistoryActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for history_activity is invalid. Received: " + tag);
      }
      case  (LAYOUT_HISTORYHOMEFRAG): {
        if ("layout/history_home_frag_0".equals(tag)) {
          return new HistoryHomeFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for history_home_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_HISTORYREFUNDSUCCEEDEDFRAG): {
        // Default first, variant second; both tags belong to local id 56.
        if ("layout/history_refund_succeeded_frag_0".equals(tag)) {
          return new HistoryRefundSucceededFragBindingImpl(component, view);
        }
        if ("layout-sw600dp-land/history_refund_succeeded_frag_0".equals(tag)) {
          return new HistoryRefundSucceededFragBindingSw600dpLandImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for history_refund_succeeded_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_HISTORYREFUNDSUCCEEDEDRECEIPTINC): {
        if ("layout/history_refund_succeeded_receipt_inc_0".equals(tag)) {
          return new HistoryRefundSucceededReceiptIncBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for history_refund_succeeded_receipt_inc is invalid. Received: " + tag);
      }
      case  (LAYOUT_HISTORYTRANSACTIONFRAG): {
        // The same two-variant choice for local id 58, with the default tag checked first.
        if ("layout/history_transaction_frag_0".equals(tag)) {
          return new HistoryTransactionFragBindingImpl(component, view);
        }
        if ("layout-sw600dp-land/history_transaction_frag_0".equals(tag)) {
          return new HistoryTransactionFragBindingSw600dpLandImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for history_transaction_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_HISTORYTRANSACTIONLISTITEM): {
        if ("layout/history_transaction_list_item_0".equals(tag)) {
          return new HistoryTransactionListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for history_transaction_list_item is invalid. Received: " + tag);
      }
      case  (LAYOUT_INVENTORYITEMFRAG): {
        if ("layout/inventory_item_frag_0".equals(tag)) {
          return new InventoryItemFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for inventory_item_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_INVENTORYLISTFRAG): {
        // Two variants of local id 61; the folder part of the tag picks the class.
        if ("layout-sw600dp-land/inventory_list_frag_0".equals(tag)) {
          return new InventoryListFragBindingSw600dpLandImpl(component, view);
        }
        if ("layout/inventory_list_frag_0".equals(tag)) {
          return new InventoryListFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for inventory_list_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_INVENTORYLISTITEM): {
        if ("layout/inventory_list_item_0".equals(tag)) {
          return new InventoryListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for inventory_list_item is invalid. Received: " + tag);
      }
      case  (LAYOUT_INVOICEBUSINESSNAMEINC): {
        if ("layout/invoice_business_name_inc_0".equals(tag)) {
          return new InvoiceBusinessNameIncBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for invoice_business_name_inc is invalid. Received: " + tag);
      }
      case  (LAYOUT_ITEMCATEGORY): {
        if ("layout/item_category_0".equals(tag)) {
          return new ItemCategoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_category is invalid. Received: " + tag);
      }
      case  (LAYOUT_ITEMCUSTOMER): {
        if ("layout/item_customer_0".equals(tag)) {
          return new ItemCustomerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_customer is invalid. Received: " + tag);
      }
      case  (LAYOUT_ITEMDIGITALINVOICE): {
        if ("layout/item_digital_invoice_0".equals(tag)) {
          return new ItemDigitalInvoiceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_digital_invoice is invalid. Received: " + tag);
      }
      case  (LAYOUT_ITEMDIGITALINVOICETRANSACTION): {
        if ("layout/item_digital_invoice_transaction_0".equals(tag)) {
          return new ItemDigitalInvoiceTransactionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_digital_invoice_transaction is invalid. Received: " + tag);
      }
      case  (LAYOUT_ITEMNAMEINC): {
        if ("layout/item_name_inc_0".equals(tag)) {
          return new ItemNameIncBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_name_inc is invalid. Received: " + tag);
      }
      case  (LAYOUT_ITEMTIPREPORT): {
        if ("layout/item_tip_report_0".equals(tag)) {
          return new ItemTipReportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_tip_report is invalid. Received: " + tag);
      }
      case  (LAYOUT_LAYOUTTIPSELECTION): {
        if ("layout/layout_tip_selection_0".equals(tag)) {
          return new LayoutTipSelectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_tip_selection is invalid. Received: " + tag);
      }
      case  (LAYOUT_LOGINACTIVITY): {
        // Local id 71 has a wide-landscape variant, which is checked before the default tag.
        if ("layout-sw600dp-land/login_activity_0".equals(tag)) {
          return new LoginActivityBindingSw600dpLandImpl(component, view);
        }
        if ("layout/login_activity_0".equals(tag)) {
          return new LoginActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for login_activity is invalid. Received: " + tag);
      }
      case  (LAYOUT_LOGINACTIVITYINC): {
        if ("layout/login_activity_inc_0".equals(tag)) {
          return new LoginActivityIncBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for login_activity_inc is invalid. Received: " + tag);
      }
      case  (LAYOUT_LOGINPASSWORDINC): {
        if ("layout/login_password_inc_0".equals(tag)) {
          return new LoginPasswordIncBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for login_password_inc is invalid. Received: " + tag);
      }
      case  (LAYOUT_LOGINUSERNAMEINC): {
        if ("layout/login_username_inc_0".equals(tag)) {
          return new LoginUsernameIncBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for login_username_inc is invalid. Received: " + tag);
      }
      case  (LAYOUT_LOWQTYALERTMETHODLISTITEM): {
        if ("layout/low_qty_alert_method_list_item_0".equals(tag)) {
          return new LowQtyAlertMethodListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for low_qty_alert_method_list_item is invalid. Received: " + tag);
      }
      case  (LAYOUT_MASTERDETAILACTIVITY): {
        // Both variants of this layout take an array of root views, so each branch wraps the
        // single view in a one-element array. The View[] overload repeats these two checks with
        // the caller's array.
        if ("layout/masterdetail_activity_0".equals(tag)) {
          return new MasterdetailActivityBindingImpl(component, new View[]{view});
        }
        if ("layout-sw600dp-land/masterdetail_activity_0".equals(tag)) {
          return new MasterdetailActivityBindingSw600dpLandImpl(component, new View[]{view});
        }
        // Thrown for any tag other than the two variant tags. The View[] overload throws the same
        // message for the same case.
        throw new IllegalArgumentException("The tag for masterdetail_activity is invalid. Received: " + tag);
      }
      case  (LAYOUT_NOINVENTORYPLACEHOLDER): {
        if ("layout/no_inventory_placeholder_0".equals(tag)) {
          return new NoInventoryPlaceholderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for no_inventory_placeholder is invalid. Received: " + tag);
      }
      case  (LAYOUT_OLDEMAILINC): {
        if ("layout/old_email_inc_0".equals(tag)) {
          return new OldEmailIncBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for old_email_inc is invalid. Received: " + tag);
      }
      case  (LAYOUT_PASSWORDRESETACTIVITY): {
        if ("layout/password_reset_activity_0".equals(tag)) {
          return new PasswordResetActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for password_reset_activity is invalid. Received: " + tag);
      }
      case  (LAYOUT_PHONEINC): {
        if ("layout/phone_inc_0".equals(tag)) {
          return new PhoneIncBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for phone_inc is invalid. Received: " + tag);
      }
      case  (LAYOUT_PRESENTATIONSIGNATURE): {
        if ("layout/presentation_signature_0".equals(tag)) {
          return new PresentationSignatureBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for presentation_signature is invalid. Received: " + tag);
      }
      case  (LAYOUT_PRICEINC): {
        if ("layout/price_inc_0".equals(tag)) {
          return new PriceIncBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for price_inc is invalid. Received: " + tag);
      }
      case  (LAYOUT_QUANTITIESINC): {
        if ("layout/quantities_inc_0".equals(tag)) {
          return new QuantitiesIncBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for quantities_inc is invalid. Received: " + tag);
      }
      case  (LAYOUT_RELATEDRECEIPTDROPDOWN): {
        if ("layout/related_receipt_drop_down_0".equals(tag)) {
          return new RelatedReceiptDropDownBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for related_receipt_drop_down is invalid. Received: " + tag);
      }
      case  (LAYOUT_SALEACTIVITY): {
        if ("layout/sale_activity_0".equals(tag)) {
          return new SaleActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sale_activity is invalid. Received: " + tag);
      }
      case  (LAYOUT_SALECASHFRAG): {
        if ("layout/sale_cash_frag_0".equals(tag)) {
          return new SaleCashFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sale_cash_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_SALECHECKFRAG): {
        if ("layout/sale_check_frag_0".equals(tag)) {
          return new SaleCheckFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sale_check_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_SALECOMMERCIALCARDFRAG): {
        if ("layout/sale_commercial_card_frag_0".equals(tag)) {
          return new SaleCommercialCardFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sale_commercial_card_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_SALECONTACTLESSFRAG): {
        if ("layout/sale_contactless_frag_0".equals(tag)) {
          return new SaleContactlessFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sale_contactless_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_SALECUSTOMERLISTFRAG): {
        if ("layout/sale_customer_list_frag_0".equals(tag)) {
          return new SaleCustomerListFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sale_customer_list_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_SALEDIGITALINVOICEFRAG): {
        if ("layout/sale_digital_invoice_frag_0".equals(tag)) {
          return new SaleDigitalInvoiceFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sale_digital_invoice_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_SALEHOMECARTFRAG): {
        if ("layout/sale_home_cart_frag_0".equals(tag)) {
          return new SaleHomeCartFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sale_home_cart_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_SALEHOMECARTLISTITEM): {
        if ("layout/sale_home_cart_list_item_0".equals(tag)) {
          return new SaleHomeCartListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sale_home_cart_list_item is invalid. Received: " + tag);
      }
      case  (LAYOUT_SALEHOMECARTPAYMENTITEM): {
        if ("layout/sale_home_cart_payment_item_0".equals(tag)) {
          return new SaleHomeCartPaymentItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sale_home_cart_payment_item is invalid. Received: " + tag);
      }
      case  (LAYOUT_SALEHOMEFRAG): {
        // Local id 95 with two variants; the default is checked first.
        if ("layout/sale_home_frag_0".equals(tag)) {
          return new SaleHomeFragBindingImpl(component, view);
        }
        if ("layout-sw600dp-land/sale_home_frag_0".equals(tag)) {
          return new SaleHomeFragBindingSw600dpLandImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sale_home_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_SALEHOMEINVENTORYFRAG): {
        if ("layout/sale_home_inventory_frag_0".equals(tag)) {
          return new SaleHomeInventoryFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sale_home_inventory_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_SALEHOMEINVENTORYLISTITEM): {
        // A list-item layout with its own wide-landscape variant. The class chosen depends on the
        // tag of the item view passed in, not on the screen the caller is running on.
        if ("layout-sw600dp-land/sale_home_inventory_list_item_0".equals(tag)) {
          return new SaleHomeInventoryListItemBindingSw600dpLandImpl(component, view);
        }
        if ("layout/sale_home_inventory_list_item_0".equals(tag)) {
          return new SaleHomeInventoryListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sale_home_inventory_list_item is invalid. Received: " + tag);
      }
      case  (LAYOUT_SALEHOMEQUICKITEMFRAG): {
        if ("layout/sale_home_quick_item_frag_0".equals(tag)) {
          return new SaleHomeQuickItemFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sale_home_quick_item_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_SALEINVENTORYSEARCHACTIVITY): {
        // Local id 99: the default tag is checked first, then the variant.
        if ("layout/sale_inventory_search_activity_0".equals(tag)) {
          return new SaleInventorySearchActivityBindingImpl(component, view);
        }
        if ("layout-sw600dp-land/sale_inventory_search_activity_0".equals(tag)) {
          return new SaleInventorySearchActivityBindingSw600dpLandImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sale_inventory_search_activity is invalid. Received: " + tag);
      }
      case  (LAYOUT_SALEMETADATAFRAG): {
        // Local id 100, the last case this helper serves.
        if ("layout/sale_metadata_frag_0".equals(tag)) {
          return new SaleMetadataFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sale_metadata_frag is invalid. Received: " + tag);
      }
    }
    // As in the first helper, null here means the local id has no case in this method.
    return null;
  }

  /**
   * Handles local ids 101 to 115, the last and smallest block, with the same compare, then build
   * or throw, pattern.
   */
  private  ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
      int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      case  (LAYOUT_SALESUCCEEDEDFRAG): {
        // Local id 101, the first of this block, with two variants; the default tag is checked
        // first.
        if ("layout/sale_succeeded_frag_0".equals(tag)) {
          return new SaleSucceededFragBindingImpl(component, view);
        }
        if ("layout-sw600dp-land/sale_succeeded_frag_0".equals(tag)) {
          return new SaleSucceededFragBindingSw600dpLandImpl(component, view);
        }
        // Thrown when the tag matches neither sale_succeeded_frag variant.
        throw new IllegalArgumentException("The tag for sale_succeeded_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_SALESUCCEEDEDRECEIPTINC): {
        if ("layout/sale_succeeded_receipt_inc_0".equals(tag)) {
          return new SaleSucceededReceiptIncBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sale_succeeded_receipt_inc is invalid. Received: " + tag);
      }
      case  (LAYOUT_SALETIPANDSIGNATUREFRAG): {
        if ("layout/sale_tip_and_signature_frag_0".equals(tag)) {
          return new SaleTipAndSignatureFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sale_tip_and_signature_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_SCANNERSETTINGSACTIVITY): {
        if ("layout/scanner_settings_activity_0".equals(tag)) {
          return new ScannerSettingsActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for scanner_settings_activity is invalid. Received: " + tag);
      }
      case  (LAYOUT_SELECTCATEGORYITEM): {
        if ("layout/select_category_item_0".equals(tag)) {
          return new SelectCategoryItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for select_category_item is invalid. Received: " + tag);
      }
      case  (LAYOUT_SURCHARGELISTITEM): {
        if ("layout/surcharge_list_item_0".equals(tag)) {
          return new SurchargeListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for surcharge_list_item is invalid. Received: " + tag);
      }
      case  (LAYOUT_TIPREPORTACTIVITY): {
        if ("layout/tip_report_activity_0".equals(tag)) {
          return new TipReportActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tip_report_activity is invalid. Received: " + tag);
      }
      case  (LAYOUT_TOOLBARCARDFRAGACTIVITY): {
        // For local id 108 the variant tag is checked first.
        if ("layout-sw600dp-land/toolbar_card_frag_activity_0".equals(tag)) {
          return new ToolbarCardFragActivityBindingSw600dpLandImpl(component, view);
        }
        if ("layout/toolbar_card_frag_activity_0".equals(tag)) {
          return new ToolbarCardFragActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for toolbar_card_frag_activity is invalid. Received: " + tag);
      }
      case  (LAYOUT_TRANSACTIONREFUNDCUSTOMERINFOFRAG): {
        if ("layout/transaction_refund_customer_info_frag_0".equals(tag)) {
          return new TransactionRefundCustomerInfoFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for transaction_refund_customer_info_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_TWOFACTORSELECTCONTACTFRAG): {
        if ("layout/two_factor_select_contact_frag_0".equals(tag)) {
          return new TwoFactorSelectContactFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for two_factor_select_contact_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_USERDETAILFRAG): {
        if ("layout/user_detail_frag_0".equals(tag)) {
          return new UserDetailFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_detail_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_USERNAMEINC): {
        if ("layout/username_inc_0".equals(tag)) {
          return new UsernameIncBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for username_inc is invalid. Received: " + tag);
      }
      case  (LAYOUT_USERSLISTFRAG): {
        // For local id 113 the variant tag is checked first.
        if ("layout-sw600dp-land/users_list_frag_0".equals(tag)) {
          return new UsersListFragBindingSw600dpLandImpl(component, view);
        }
        if ("layout/users_list_frag_0".equals(tag)) {
          return new UsersListFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for users_list_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_WAITINGFORSIGNATUREFRAG): {
        if ("layout/waiting_for_signature_frag_0".equals(tag)) {
          return new WaitingForSignatureFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for waiting_for_signature_frag is invalid. Received: " + tag);
      }
      case  (LAYOUT_WAITINGFORTIPFRAG): {
        // Local id 115, the highest id any helper serves.
        if ("layout/waiting_for_tip_frag_0".equals(tag)) {
          return new WaitingForTipFragBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for waiting_for_tip_frag is invalid. Received: " + tag);
      }
    }
    // Null for any local id outside 101 to 115.
    return null;
  }

  /**
   * Entry point for a layout with one root view. It maps layoutId to a local id, requires a tag on
   * the view, picks a helper by the local id's block of 50, and lets that helper build or reject
   * the binding. Outcomes: a binding for a known layout with a matching tag;
   * IllegalArgumentException for a known layout with a wrong tag; RuntimeException for a known
   * layout whose view has no tag; and null for a layout id not in layoutIdMap.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key. Any layout id outside layoutIdMap, such as
    // one from another module's R class, therefore gives 0 here.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    // A result of 0 skips the tag read entirely, so an untagged view of an unknown layout returns
    // null rather than throwing.
    if(localizedLayoutId > 0) {
      // Read once and handed to the helper, which compares it with String.equals.
      final Object tag = view.getTag();
      if(tag == null) {
        // Without a tag no variant can be chosen, so this throws. It is a plain RuntimeException,
        // distinct from the IllegalArgumentException the helpers raise for a wrong tag.
        throw new RuntimeException("view must have a tag");
      }
      // each helper handles one block of 50 layout ids
      switch ((localizedLayoutId - 1) / 50) {
        // Worked values: local id 1 gives 0 / 50 = 0 and id 50 gives 49 / 50 = 0, so both come
        // here. Id 51 gives 50 / 50 = 1 and id 100 gives 99 / 50 = 1, so both go to the next case.
        // Id 101 gives 100 / 50 = 2 and id 115 gives 114 / 50 = 2. Local ids are at least 1 at
        // this point, so the quotient is never negative.
        case 0: {
          return internalGetViewDataBindingFirst(component, view, localizedLayoutId, tag);
        }
        // Local ids 51 to 100.
        case 1: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        // Local ids 101 to 115. This last block holds only 15 ids.
        case 2: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for a layout id not in layoutIdMap, or for a block number above 2, which no local id
    // up to 115 produces.
    return null;
  }

  /**
   * Entry point for layouts whose binding spans several root views. Only local ids 14 and 76 have
   * cases here. Any other known layout falls through the switch and returns null, even though the
   * single-view overload would build a binding for it.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup. This check guarantees that views[0]
    // exists below.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same translation as in the single-view overload: 0 for a layout id not in layoutIdMap.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag chooses the variant; the tags of later views are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Switches on the local id directly, without the block split, since only two ids are
      // handled.
      switch(localizedLayoutId) {
        case  (LAYOUT_CATEGORYSELECT): {
          if ("layout/category_select_0".equals(tag)) {
            // The caller's array is passed to the binding constructor as it is.
            return new CategorySelectBindingImpl(component, views);
          }
          // A wrong tag for local id 14 throws the same message as the single-view overload does.
          throw new IllegalArgumentException("The tag for category_select is invalid. Received: " + tag);
        }
        case  (LAYOUT_MASTERDETAILACTIVITY): {
          if ("layout/masterdetail_activity_0".equals(tag)) {
            return new MasterdetailActivityBindingImpl(component, views);
          }
          // The wide-landscape variant of the multi-root layout, checked after the default; only
          // one of the two tags can match.
          if ("layout-sw600dp-land/masterdetail_activity_0".equals(tag)) {
            return new MasterdetailActivityBindingSw600dpLandImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for masterdetail_activity is invalid. Received: " + tag);
        }
      }
    }
    // Null for a layout id not in layoutIdMap, or for a known layout with no case in this
    // overload.
    return null;
  }

  /**
   * Turns a binding variable id into its name through InnerBrLookup. SparseArray.get returns null
   * for an absent key, so any id outside 0 to 4 yields null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first access to InnerBrLookup.keys runs that class's static initializer, which fills the
    // table; later calls only read it.
    String tmpVal = InnerBrLookup.keys.get(localId);
    return tmpVal;
  }

  /**
   * Reverse of the tag checks in the helpers: it turns a tag string into an R.layout id, or 0 when
   * the tag is unknown. Example: both "layout-sw600dp-land/login_activity_0" and
   * "layout/login_activity_0" return R.layout.login_activity, since the two variants share one
   * resource id.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before InnerLayoutIdLookup is touched, so a null tag never triggers
    // that class's initialization.
    if (tag == null) {
      return 0;
    }
    // The first lookup initializes InnerLayoutIdLookup and fills all 130 entries; later lookups
    // read the filled map.
    Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
    // The null test comes before unboxing. Returning tmpVal alone would throw NullPointerException
    // when the tag is not in the map.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holder for the tag-to-layout-id table. As a nested class, its static initializer runs on first
   * access from getLayoutId, not when DataBinderMapperImpl is loaded. Callers that never look up a
   * layout id by tag therefore never build the map.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds 130 entries: the 115 plain layout tags plus 15 smallest-width-600dp landscape tags.
     * Each variant tag maps to the same id as its plain tag.
     */
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(130);

    static {
      // The keys are the exact tag strings the helpers compare against. If a key here changes
      // without the matching helper literal, getLayoutId can return an id whose helper case then
      // rejects the very same tag.
      layoutIds.put("layout/account_user_list_item_0", R.layout.account_user_list_item);
      layoutIds.put("layout/activation_activity_0", R.layout.activation_activity);
      layoutIds.put("layout/activation_code_frag_0", R.layout.activation_code_frag);
      layoutIds.put("layout/activation_code_inc_0", R.layout.activation_code_inc);
      layoutIds.put("layout/activation_create_password_frag_0", R.layout.activation_create_password_frag);
      layoutIds.put("layout/activation_policy_frag_0", R.layout.activation_policy_frag);
      layoutIds.put("layout/barcode_inc_0", R.layout.barcode_inc);
      layoutIds.put("layout/barcode_scanner_activity_0", R.layout.barcode_scanner_activity);
      layoutIds.put("layout/card_scanner_activity_0", R.layout.card_scanner_activity);
      layoutIds.put("layout/cash_discount_list_item_0", R.layout.cash_discount_list_item);
      layoutIds.put("layout/categories_detail_frag_0", R.layout.categories_detail_frag);
      // The variant tag and the plain tag map to the same R.layout.categories_list_frag, so the id
      // alone cannot tell which variant a tag came from.
      layoutIds.put("layout-sw600dp-land/categories_list_frag_0", R.layout.categories_list_frag);
      layoutIds.put("layout/categories_list_frag_0", R.layout.categories_list_frag);
      layoutIds.put("layout/category_list_header_0", R.layout.category_list_header);
      layoutIds.put("layout/category_select_0", R.layout.category_select);
      layoutIds.put("layout/checkout_banner_0", R.layout.checkout_banner);
      layoutIds.put("layout/customer_item_frag_0", R.layout.customer_item_frag);
      layoutIds.put("layout/customer_list_frag_0", R.layout.customer_list_frag);
      layoutIds.put("layout-sw600dp-land/customer_list_frag_0", R.layout.customer_list_frag);
      layoutIds.put("layout/cvv_avs_verify_frag_0", R.layout.cvv_avs_verify_frag);
      layoutIds.put("layout/dialog_authenticate_password_0", R.layout.dialog_authenticate_password);
      layoutIds.put("layout/dialog_edit_cart_item_0", R.layout.dialog_edit_cart_item);
      layoutIds.put("layout/dialog_edit_quantity_0", R.layout.dialog_edit_quantity);
      layoutIds.put("layout/dialog_inventory_select_0", R.layout.dialog_inventory_select);
      layoutIds.put("layout/dialog_invoice_filter_select_0", R.layout.dialog_invoice_filter_select);
      layoutIds.put("layout/dialog_invoice_menu_0", R.layout.dialog_invoice_menu);
      layoutIds.put("layout/dialog_payment_plan_0", R.layout.dialog_payment_plan);
      layoutIds.put("layout/dialog_progress_0", R.layout.dialog_progress);
      layoutIds.put("layout/dialog_reader_options_0", R.layout.dialog_reader_options);
      layoutIds.put("layout/dialog_related_transactions_0", R.layout.dialog_related_transactions);
      layoutIds.put("layout/dialog_sale_flow_0", R.layout.dialog_sale_flow);
      layoutIds.put("layout/dialog_select_category_0", R.layout.dialog_select_category);
      layoutIds.put("layout/dialog_tip_report_sort_select_0", R.layout.dialog_tip_report_sort_select);
      layoutIds.put("layout/digital_invoice_item_frag_0", R.layout.digital_invoice_item_frag);
      layoutIds.put("layout/digital_invoice_transaction_frag_0", R.layout.digital_invoice_transaction_frag);
      layoutIds.put("layout-sw600dp-land/digital_invoices_list_frag_0", R.layout.digital_invoices_list_frag);
      layoutIds.put("layout/digital_invoices_list_frag_0", R.layout.digital_invoices_list_frag);
      layoutIds.put("layout/edit_cart_desc_inc_0", R.layout.edit_cart_desc_inc);
      layoutIds.put("layout/edit_cart_name_inc_0", R.layout.edit_cart_name_inc);
      layoutIds.put("layout/edit_cart_price_inc_0", R.layout.edit_cart_price_inc);
      layoutIds.put("layout/embedded_browser_activity_0", R.layout.embedded_browser_activity);
      layoutIds.put("layout/emv_confirmation_frag_0", R.layout.emv_confirmation_frag);
      layoutIds.put("layout/enroll_home_frag_0", R.layout.enroll_home_frag);
      layoutIds.put("layout/enrollment_add_contact_frag_0", R.layout.enrollment_add_contact_frag);
      layoutIds.put("layout/fragment_edit_quantity_0", R.layout.fragment_edit_quantity);
      layoutIds.put("layout/fragment_edit_quantity_selection_0", R.layout.fragment_edit_quantity_selection);
      layoutIds.put("layout/fragment_sale_interest_selection_0", R.layout.fragment_sale_interest_selection);
      layoutIds.put("layout/fragment_sale_number_of_months_0", R.layout.fragment_sale_number_of_months);
      layoutIds.put("layout/fragment_sale_payment_plan_selection_0", R.layout.fragment_sale_payment_plan_selection);
      layoutIds.put("layout/full_name_inc_0", R.layout.full_name_inc);
      layoutIds.put("layout/general_header_0", R.layout.general_header);
      layoutIds.put("layout/gift_amount_frag_0", R.layout.gift_amount_frag);
      layoutIds.put("layout/gift_entry_activity_0", R.layout.gift_entry_activity);
      layoutIds.put("layout/gift_entry_frag_0", R.layout.gift_entry_frag);
      layoutIds.put("layout/gift_sale_frag_0", R.layout.gift_sale_frag);
      layoutIds.put("layout/help_activity_0", R.layout.help_activity);
      layoutIds.put("layout-sw600dp-land/history_activity_0", R.layout.history_activity);
      layoutIds.put("layout/history_activity_0", R.layout.history_activity);
      layoutIds.put("layout/history_home_frag_0", R.layout.history_home_frag);
      layoutIds.put("layout/history_refund_succeeded_frag_0", R.layout.history_refund_succeeded_frag);
      layoutIds.put("layout-sw600dp-land/history_refund_succeeded_frag_0", R.layout.history_refund_succeeded_frag);
      layoutIds.put("layout/history_refund_succeeded_receipt_inc_0", R.layout.history_refund_succeeded_receipt_inc);
      layoutIds.put("layout/history_transaction_frag_0", R.layout.history_transaction_frag);
      layoutIds.put("layout-sw600dp-land/history_transaction_frag_0", R.layout.history_transaction_frag);
      layoutIds.put("layout/history_transaction_list_item_0", R.layout.history_transaction_list_item);
      layoutIds.put("layout/inventory_item_frag_0", R.layout.inventory_item_frag);
      layoutIds.put("layout-sw600dp-land/inventory_list_frag_0", R.layout.inventory_list_frag);
      layoutIds.put("layout/inventory_list_frag_0", R.layout.inventory_list_frag);
      layoutIds.put("layout/inventory_list_item_0", R.layout.inventory_list_item);
      layoutIds.put("layout/invoice_business_name_inc_0", R.layout.invoice_business_name_inc);
      layoutIds.put("layout/item_category_0", R.layout.item_category);
      layoutIds.put("layout/item_customer_0", R.layout.item_customer);
      layoutIds.put("layout/item_digital_invoice_0", R.layout.item_digital_invoice);
      layoutIds.put("layout/item_digital_invoice_transaction_0", R.layout.item_digital_invoice_transaction);
      layoutIds.put("layout/item_name_inc_0", R.layout.item_name_inc);
      layoutIds.put("layout/item_tip_report_0", R.layout.item_tip_report);
      layoutIds.put("layout/layout_tip_selection_0", R.layout.layout_tip_selection);
      layoutIds.put("layout-sw600dp-land/login_activity_0", R.layout.login_activity);
      layoutIds.put("layout/login_activity_0", R.layout.login_activity);
      layoutIds.put("layout/login_activity_inc_0", R.layout.login_activity_inc);
      layoutIds.put("layout/login_password_inc_0", R.layout.login_password_inc);
      layoutIds.put("layout/login_username_inc_0", R.layout.login_username_inc);
      layoutIds.put("layout/low_qty_alert_method_list_item_0", R.layout.low_qty_alert_method_list_item);
      // Both tags of this multi-root layout map to R.layout.masterdetail_activity.
      layoutIds.put("layout/masterdetail_activity_0", R.layout.masterdetail_activity);
      layoutIds.put("layout-sw600dp-land/masterdetail_activity_0", R.layout.masterdetail_activity);
      layoutIds.put("layout/no_inventory_placeholder_0", R.layout.no_inventory_placeholder);
      layoutIds.put("layout/old_email_inc_0", R.layout.old_email_inc);
      layoutIds.put("layout/password_reset_activity_0", R.layout.password_reset_activity);
      layoutIds.put("layout/phone_inc_0", R.layout.phone_inc);
      layoutIds.put("layout/presentation_signature_0", R.layout.presentation_signature);
      layoutIds.put("layout/price_inc_0", R.layout.price_inc);
      layoutIds.put("layout/quantities_inc_0", R.layout.quantities_inc);
      layoutIds.put("layout/related_receipt_drop_down_0", R.layout.related_receipt_drop_down);
      layoutIds.put("layout/sale_activity_0", R.layout.sale_activity);
      layoutIds.put("layout/sale_cash_frag_0", R.layout.sale_cash_frag);
      layoutIds.put("layout/sale_check_frag_0", R.layout.sale_check_frag);
      layoutIds.put("layout/sale_commercial_card_frag_0", R.layout.sale_commercial_card_frag);
      layoutIds.put("layout/sale_contactless_frag_0", R.layout.sale_contactless_frag);
      layoutIds.put("layout/sale_customer_list_frag_0", R.layout.sale_customer_list_frag);
      layoutIds.put("layout/sale_digital_invoice_frag_0", R.layout.sale_digital_invoice_frag);
      layoutIds.put("layout/sale_home_cart_frag_0", R.layout.sale_home_cart_frag);
      layoutIds.put("layout/sale_home_cart_list_item_0", R.layout.sale_home_cart_list_item);
      layoutIds.put("layout/sale_home_cart_payment_item_0", R.layout.sale_home_cart_payment_item);
      layoutIds.put("layout/sale_home_frag_0", R.layout.sale_home_frag);
      layoutIds.put("layout-sw600dp-land/sale_home_frag_0", R.layout.sale_home_frag);
      layoutIds.put("layout/sale_home_inventory_frag_0", R.layout.sale_home_inventory_frag);
      layoutIds.put("layout-sw600dp-land/sale_home_inventory_list_item_0", R.layout.sale_home_inventory_list_item);
      layoutIds.put("layout/sale_home_inventory_list_item_0", R.layout.sale_home_inventory_list_item);
      layoutIds.put("layout/sale_home_quick_item_frag_0", R.layout.sale_home_quick_item_frag);
      layoutIds.put("layout/sale_inventory_search_activity_0", R.layout.sale_inventory_search_activity);
      layoutIds.put("layout-sw600dp-land/sale_inventory_search_activity_0", R.layout.sale_inventory_search_activity);
      layoutIds.put("layout/sale_metadata_frag_0", R.layout.sale_metadata_frag);
      layoutIds.put("layout/sale_succeeded_frag_0", R.layout.sale_succeeded_frag);
      layoutIds.put("layout-sw600dp-land/sale_succeeded_frag_0", R.layout.sale_succeeded_frag);
      layoutIds.put("layout/sale_succeeded_receipt_inc_0", R.layout.sale_succeeded_receipt_inc);
      layoutIds.put("layout/sale_tip_and_signature_frag_0", R.layout.sale_tip_and_signature_frag);
      layoutIds.put("layout/scanner_settings_activity_0", R.layout.scanner_settings_activity);
      layoutIds.put("layout/select_category_item_0", R.layout.select_category_item);
      layoutIds.put("layout/surcharge_list_item_0", R.layout.surcharge_list_item);
      layoutIds.put("layout/tip_report_activity_0", R.layout.tip_report_activity);
      layoutIds.put("layout-sw600dp-land/toolbar_card_frag_activity_0", R.layout.toolbar_card_frag_activity);
      layoutIds.put("layout/toolbar_card_frag_activity_0", R.layout.toolbar_card_frag_activity);
      layoutIds.put("layout/transaction_refund_customer_info_frag_0", R.layout.transaction_refund_customer_info_frag);
      layoutIds.put("layout/two_factor_select_contact_frag_0", R.layout.two_factor_select_contact_frag);
      layoutIds.put("layout/user_detail_frag_0", R.layout.user_detail_frag);
      layoutIds.put("layout/username_inc_0", R.layout.username_inc);
      layoutIds.put("layout-sw600dp-land/users_list_frag_0", R.layout.users_list_frag);
      layoutIds.put("layout/users_list_frag_0", R.layout.users_list_frag);
      layoutIds.put("layout/waiting_for_signature_frag_0", R.layout.waiting_for_signature_frag);
      // The last of the 130 puts; after this the map is only read.
      layoutIds.put("layout/waiting_for_tip_frag_0", R.layout.waiting_for_tip_frag);
    }
  }

  /**
   * Holder for binding variable names, keyed by variable ids 0 to 4. Like the layout holder, it is
   * initialized on first access, which comes from convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 5 for the five entries put below.
     */
    static final SparseArray<String> keys = new SparseArray<String>(5);

    static {
      // Id 0 holds _all, the name data binding keeps at variable id 0. The remaining ids must
      // agree with the variable ids the binding classes use, or convertBrIdToString names the
      // wrong variable.
      keys.put(0, "_all");
      keys.put(1, "listViewState");
      keys.put(2, "listener");
      keys.put(3, "tip");
      keys.put(4, "viewModel");
    }
  }
}
