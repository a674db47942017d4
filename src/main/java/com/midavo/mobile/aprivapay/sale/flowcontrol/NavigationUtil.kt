/*
 * Builds the side-drawer menu for SaleActivity and carries out the action behind each entry. Each
 * Navigation constant both creates its ExpandableMenuItem and defines what happens when it is
 * chosen. createAdapter picks constants using User and BrandUtil flags and puts them into an
 * ordered header list plus a map from header items to their child lists. It hands both to
 * DrawerAnimatedExpandableListAdapter. An item built with a click listener closes the drawer and
 * then calls its constant's navigate, which logs an analytics event and then starts an activity,
 * opens the embedded browser or drives the cash drawer through PrinterHelper.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.GravityCompat
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.activity.EmbeddedBrowserActivity
import com.midavo.mobile.aprivapay.categories.CategoriesActivity
import com.midavo.mobile.aprivapay.customer.controllers.CustomerActivity
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoicesActivity
import com.midavo.mobile.aprivapay.gift.GiftBalanceActivity
import com.midavo.mobile.aprivapay.help.HelpActivity
import com.midavo.mobile.aprivapay.history.HistoryActivity
import com.midavo.mobile.aprivapay.inventory.InventoryActivity
import com.midavo.mobile.aprivapay.print.PrinterHelper
import com.midavo.mobile.aprivapay.sale.SaleActivity
import com.midavo.mobile.aprivapay.sale.adapters.DrawerAnimatedExpandableListAdapter
import com.midavo.mobile.aprivapay.settings.SettingsActivity
import com.midavo.mobile.aprivapay.tipreport.TipReportActivity
import com.midavo.mobile.aprivapay.users.UserActivity
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.widgets.ExpandableMenuItem
import com.midavo.mobile.aprivapayplus.R
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Holds the SaleActivity used both to build every menu item's click listener and as the context
 * for every navigation those listeners trigger.
 */
class NavigationUtil(private val activity: SaleActivity)
{
    /**
     * Top-level drawer entries in display order; lateinit, so reading it before createAdapter has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var headerItems: MutableList<ExpandableMenuItem>
    /**
     * Maps a header item, the same instance stored in headerItems, to its child items; a header
     * with no entry here has no children.
     */
    private lateinit var submenuItems: HashMap<ExpandableMenuItem, ArrayList<ExpandableMenuItem>>

    /**
     * Each constant pairs a menu item factory with a navigate action; the two group header
     * constants build their items with a null listener and have an empty navigate.
     */
    enum class Navigation
    {
        NAV_SALE_HISTORY
        {
            override fun createMenuItem(activity: SaleActivity): ExpandableMenuItem
            {
                return ExpandableMenuItem(R.drawable.ic_receipt_24dp, R.string.Sales_History, createClickListener(activity))
            }

            override fun navigate(activity: SaleActivity)
            {
                FirebaseSanitizer.logEvent("Nav_Sales_History")
                // The activity is started without finishing SaleActivity, so SaleActivity stays
                // beneath it on the back stack; the other activity-starting constants follow the
                // same log-then-start pattern.
                activity.startActivity(Intent(activity, HistoryActivity::class.java))
            }
        },

        NAV_TIP_REPORT
        {
            override fun createMenuItem(activity: SaleActivity): ExpandableMenuItem
            {
                return ExpandableMenuItem(R.drawable.ic_tip_report, R.string.Tip_Report, createClickListener(activity))
            }

            override fun navigate(activity: SaleActivity)
            {
                FirebaseSanitizer.logEvent("Tip_Report_View")
                activity.startActivity(Intent(activity, TipReportActivity::class.java))
            }
        },

        NAV_INVENTORY
        {
            override fun createMenuItem(activity: SaleActivity): ExpandableMenuItem
            {
                return ExpandableMenuItem(R.drawable.ic_inventory_24dp, R.string.Inventory, createClickListener(activity))
            }

            override fun navigate(activity: SaleActivity)
            {
                FirebaseSanitizer.logEvent("Nav_Inventory_List")
                activity.startActivity(Intent(activity, InventoryActivity::class.java))
            }
        },

        NAV_CATEGORIES
        {
            override fun createMenuItem(activity: SaleActivity): ExpandableMenuItem
            {
                return ExpandableMenuItem(R.drawable.ic_category_24dp, R.string.Categories, createClickListener(activity))
            }

            override fun navigate(activity: SaleActivity)
            {
                FirebaseSanitizer.logEvent("Nav_Categories")
                activity.startActivity(Intent(activity, CategoriesActivity::class.java))
            }
        },

        NAV_INVOICES
        {
            override fun createMenuItem(activity: SaleActivity): ExpandableMenuItem
            {
                return ExpandableMenuItem(R.drawable.ic_invoices_24dp, R.string.Invoices, createClickListener(activity))
            }

            override fun navigate(activity: SaleActivity)
            {
                FirebaseSanitizer.logEvent("Nav_Invoices")
                activity.startActivity(Intent(activity, DigitalInvoicesActivity::class.java))
            }
        },

        NAV_GIFT_BALANCE
        {
            override fun createMenuItem(activity: SaleActivity): ExpandableMenuItem
            {
                return ExpandableMenuItem(R.drawable.ic_gift_24dp, R.string.Gift_Card_Balance, createClickListener(activity))
            }

            override fun navigate(activity: SaleActivity)
            {
                FirebaseSanitizer.logEvent("Gift_Balance_View")
                activity.startActivity(Intent(activity, GiftBalanceActivity::class.java))
            }
        },

        NAV_USERS
        {
            override fun createMenuItem(activity: SaleActivity): ExpandableMenuItem
            {
                return ExpandableMenuItem(R.drawable.ic_users_24dp, R.string.Users, createClickListener(activity))
            }

            override fun navigate(activity: SaleActivity)
            {
                FirebaseSanitizer.logEvent("Nav_Users")
                activity.startActivity(Intent(activity, UserActivity::class.java))
            }
        },

        NAV_CUSTOMERS
        {
            override fun createMenuItem(activity: SaleActivity): ExpandableMenuItem
            {
                return ExpandableMenuItem(R.drawable.ic_customers_24dp, R.string.Customers, createClickListener(activity))
            }

            override fun navigate(activity: SaleActivity)
            {
                FirebaseSanitizer.logEvent("Nav_Customers")
                activity.startActivity(Intent(activity, CustomerActivity::class.java))
            }
        },

        NAV_MP_HEADER_DASHBOARD
        {
            override fun createMenuItem(activity: SaleActivity): ExpandableMenuItem
            {
                // No click listener is attached, so closeDrawerAndNavigate is never wired to this
                // item and the empty navigate below is not reached from a tap on it.
                return ExpandableMenuItem(R.drawable.ic_portal_24dp, R.string.Web_Companion_Portal, null)
            }

            override fun navigate(activity: SaleActivity)
            {
                // Nothing to do here
            }
        },

        NAV_MP_CHILD_DASHBOARD
        {
            override fun createMenuItem(activity: SaleActivity): ExpandableMenuItem
            {
                // Child items pass null for the icon, unlike the top-level items, which all supply
                // a drawable.
                return ExpandableMenuItem(null, R.string.Dashboard, createClickListener(activity))
            }

            override fun navigate(activity: SaleActivity)
            {
                FirebaseSanitizer.logEvent("Nav_MP_Dashboard")
                // The environment's webUrl is turned into a String with URL.toExternalForm; for
                // the dashboard, the same string is both the page to load and the base URL.
                val baseUrl = Application.getInstance().environment.webUrl.toExternalForm()

                EmbeddedBrowserActivity.start(activity, baseUrl, baseUrl)

                // The three portal children log the same "Merchant_Portal" event and are told
                // apart only by this EntryPoint value: Dashboard, Reports or Tips. This happens
                // after the browser start call, in addition to the FirebaseSanitizer event logged
                // first.
                val bundle = Bundle()
                bundle.putString("EntryPoint", "Dashboard")
                FirebaseAnalytics.getInstance(Application.getInstance()).logEvent("Merchant_Portal", bundle)
            }
        },

        NAV_MP_CHILD_REPORTS
        {
            override fun createMenuItem(activity: SaleActivity): ExpandableMenuItem
            {
                return ExpandableMenuItem(null, R.string.Reports, createClickListener(activity))
            }

            override fun navigate(activity: SaleActivity)
            {
                FirebaseSanitizer.logEvent("Nav_MP_Reports")
                val baseUrl = Application.getInstance().environment.webUrl.toExternalForm()

                // Reports loads the environment's statisticsUrl but still passes webUrl as the
                // base URL, so only the start page differs from the dashboard entry.
                val loadingUrl = Application.getInstance().environment.statisticsUrl.toExternalForm()

                EmbeddedBrowserActivity.start(activity, loadingUrl, baseUrl)

                val bundle = Bundle()
                bundle.putString("EntryPoint", "Reports")
                FirebaseAnalytics.getInstance(Application.getInstance()).logEvent("Merchant_Portal", bundle)
            }
        },

        NAV_MP_CHILD_TIP_REPORT
        {
            override fun createMenuItem(activity: SaleActivity): ExpandableMenuItem
            {
                return ExpandableMenuItem(null, R.string.Tip_Report_Web, createClickListener(activity))
            }

            override fun navigate(activity: SaleActivity)
            {
                FirebaseSanitizer.logEvent("Nav_MP_Tip_Rport")
                val baseUrl = Application.getInstance().environment.webUrl.toExternalForm()

                // Same shape as Reports, but the start page is the environment's tipsUrl; this
                // entry exists only when createAdapter found BrandUtil.isWebLinkTipReportSupported
                // true.
                val loadingUrl = Application.getInstance().environment.tipsUrl.toExternalForm()

                EmbeddedBrowserActivity.start(activity, loadingUrl, baseUrl)

                val bundle = Bundle()
                bundle.putString("EntryPoint", "Tips")
                FirebaseAnalytics.getInstance(Application.getInstance()).logEvent("Merchant_Portal", bundle)
            }
        },

        NAV_HEADER_REGISTER
        {
            override fun createMenuItem(activity: SaleActivity): ExpandableMenuItem
            {
                return ExpandableMenuItem(R.drawable.ic_cash_register_24dp, R.string.register_functions, null)
            }

            override fun navigate(activity: SaleActivity)
            {
                // Nothing to do here
            }
        },

        NAV_CHILD_CASH_DRAWER
        {
            override fun createMenuItem(activity: SaleActivity): ExpandableMenuItem
            {
                return ExpandableMenuItem(null, R.string.open_cash_drawer, createClickListener(activity))
            }

            override fun navigate(activity: SaleActivity)
            {
                FirebaseSanitizer.logEvent("Register_Open_Cash_Drawer")
                // The event is logged in both branches; only one of the two PrinterHelper paths
                // runs per tap.
                if(User.hasDeviceManager())
                {
                    // With a device manager the print controller is reset instead of opening the drawer directly.
                    PrinterHelper.resetController()
                }
                else
                {
                    // The veil flag is set to true before openCashDrawer is called; with a device
                    // manager neither call is made and only resetController runs.
                    PrinterHelper.setVeilEnabled(true)
                    PrinterHelper.openCashDrawer()
                }
            }
        },

        NAV_SETTINGS
        {
            override fun createMenuItem(activity: SaleActivity): ExpandableMenuItem
            {
                return ExpandableMenuItem(R.drawable.ic_settings_24dp, R.string.Settings, createClickListener(activity))
            }

            override fun navigate(activity: SaleActivity)
            {
                FirebaseSanitizer.logEvent("Nav_Settings")
                activity.startActivity(Intent(activity, SettingsActivity::class.java))
            }
        },

        NAV_HELP
        {
            override fun createMenuItem(activity: SaleActivity): ExpandableMenuItem
            {
                return ExpandableMenuItem(R.drawable.ic_help_24dp, R.string.Help, createClickListener(activity))
            }

            override fun navigate(activity: SaleActivity)
            {
                FirebaseSanitizer.logEvent("Nav_Help")
                activity.startActivity(Intent(activity, HelpActivity::class.java))
            }
        };

        // Closes the start-edge drawer before navigating. For the cash drawer action, which starts
        // no activity, this returns the user to the sale screen while the drawer command runs.
        private fun closeDrawerAndNavigate(activity: SaleActivity, navigation: Navigation, view: View)
        {
            activity.binding.drawerLayout.closeDrawer(GravityCompat.START)
            navigation.navigate(activity)
        }

        /**
         * Constructs a new ExpandableMenuItem based on this Navigation enum constant.
         *
         * @param activity The activity that the navigation is taking place in.
         * @return The ExpandableMenuItem that is used to build the drawer that is used for navigation.
         */
        abstract fun createMenuItem(activity: SaleActivity): ExpandableMenuItem

        /**
         * Navigates the user based on this enum constant.
         *
         * @param activity The activity that the navigation is taking place in.
         */
        abstract fun navigate(activity: SaleActivity)

        /**
         * Creates a click listener for ExpandableMenuItem based on this type of Navigation.
         *
         * @param activity The activity that the navigation is taking place in.
         * @return The click listener for ExpandableMenuItem.
         */
        protected fun createClickListener(activity: SaleActivity): View.OnClickListener
        {
            // Binds the listener to the constant that created it, so a tap dispatches to that
            // constant's own navigate override.
            val navigation = this

            // Each call returns a new listener instance; each created item gets its own listener,
            // all sharing the same activity.
            return View.OnClickListener { view -> closeDrawerAndNavigate(activity, navigation, view) }
        }
    }

    /**
     * Builds an adapter to use with the drawer in the sale view.
     *
     * This adapter will be set up with the navigation items enabled for the current user and brand.
     *
     * @return The adapter for the expandable list used to build the drawer.
     */
    fun createAdapter(): DrawerAnimatedExpandableListAdapter
    {
        // Fresh collections on every call, so calling createAdapter again rebuilds the menu from
        // the current flags instead of appending duplicates to the previous lists.
        headerItems = ArrayList()
        submenuItems = HashMap()

        // Sales History is always the first top-level entry, whatever the user and brand flags
        // are.
        val headerSaleStart = Navigation.NAV_SALE_HISTORY.createMenuItem(activity)
        headerItems.add(headerSaleStart)

        // Optional entries are simply skipped when their flag is false. Example: tip report off,
        // invoices on, gift off, customers on, cash drawer off gives Sales History, Inventory,
        // Categories, Invoices, Users, Customers, Web Companion Portal, Settings, Help.
        if (BrandUtil.isInAppTipReportSupported())
        {
            val headerTipReport = Navigation.NAV_TIP_REPORT.createMenuItem(activity)
            headerItems.add(headerTipReport)
        }

        val menuInventory = Navigation.NAV_INVENTORY.createMenuItem(activity)
        headerItems.add(menuInventory)

        val menuCategories = Navigation.NAV_CATEGORIES.createMenuItem(activity)
        headerItems.add(menuCategories)

        // Invoices, gift balance and customers each depend on their own User flag, checked once
        // here; later flag changes show only after createAdapter runs again.
        if(User.isCustomerDigitalInvoiceEnabled())
        {
            val menuInvoices = Navigation.NAV_INVOICES.createMenuItem(activity)
            headerItems.add(menuInvoices)
        }

        if(User.isGiftEnabled())
        {
            val menuGiftBalance = Navigation.NAV_GIFT_BALANCE.createMenuItem(activity)
            headerItems.add(menuGiftBalance)
        }

        val menuUsers = Navigation.NAV_USERS.createMenuItem(activity)
        headerItems.add(menuUsers)

        if (User.isCustomersEnabled())
        {
            val menuCustomers = Navigation.NAV_CUSTOMERS.createMenuItem(activity)
            headerItems.add(menuCustomers)
        }

        // The portal header is created here but added to headerItems only after its children are
        // built, so it still lands right after the optional Customers entry.
        val headerMerchantPortal = Navigation.NAV_MP_HEADER_DASHBOARD.createMenuItem(activity)

        // The portal group always has Dashboard and Reports, so it holds 2 children, or 3 when the
        // web tip report link is supported.
        val childItems = ArrayList<ExpandableMenuItem>()
        val childDashboard = Navigation.NAV_MP_CHILD_DASHBOARD.createMenuItem(activity)
        childItems.add(childDashboard)

        val childReports = Navigation.NAV_MP_CHILD_REPORTS.createMenuItem(activity)
        childItems.add(childReports)

        if (BrandUtil.isWebLinkTipReportSupported())
        {
            val childTipReport = Navigation.NAV_MP_CHILD_TIP_REPORT.createMenuItem(activity)
            childItems.add(childTipReport)
        }

        headerItems.add(headerMerchantPortal)
        // The header object itself is the map key; the adapter finds this header's children
        // through the same instance that sits in headerItems.
        submenuItems[headerMerchantPortal] = childItems


        // The register group, with its single cash drawer child, is added only when the cash
        // drawer is enabled; it then sits between the portal group and Settings.
        if(User.isCashDrawerEnabled())
        {
            val cashDrawerHeader = Navigation.NAV_HEADER_REGISTER.createMenuItem(activity)

            val cashDrawerChildItems = ArrayList<ExpandableMenuItem>()
            val cashDrawerChildItem = Navigation.NAV_CHILD_CASH_DRAWER.createMenuItem(activity)
            cashDrawerChildItems.add(cashDrawerChildItem)

            headerItems.add(cashDrawerHeader)
            submenuItems[cashDrawerHeader] = cashDrawerChildItems
        }

        // Settings and Help are always the last two top-level entries.
        val headerSetting = Navigation.NAV_SETTINGS.createMenuItem(activity)
        headerItems.add(headerSetting)

        val headerHelp = Navigation.NAV_HELP.createMenuItem(activity)
        headerItems.add(headerHelp)

        // The adapter receives the two collections just built, so the drawer's order and grouping
        // are exactly those assembled above.
        return DrawerAnimatedExpandableListAdapter(activity, headerItems, submenuItems)
    }
}
