/*
 * Builds the app's Compose color palette. Three brand colors come from a when over
 * BrandUtil.getBrand(), which runs once when this file's top-level properties are initialized, so
 * a brand change at runtime is not picked up. Every other entry is either a fixed ARGB literal,
 * which is the same for all brands, or an alias that leads back to one of the brand colors.
 */
package com.midavo.mobile.aprivapay.compose

import androidx.compose.ui.graphics.Color
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.BrandUtil.Brand.*

val brandPrimary: Color =
        when (BrandUtil.getBrand()) {
            // The when lists each Brand entry and has no else branch, so adding an entry to Brand
            // will not compile until each of the three tables gets a color for it.
            GLOBAL_PAYMENTS_MOBILE_PAY -> Color(0xFF0072CE)
            AGILE_FINANCIAL -> Color(0xFF2A51A3)
            MIDAVO_PAY_PLUS -> Color(0xFF4695D1)
            FIST_STEP -> Color(0xFF0093DD)
            PAYSAFE_MOBILE_PAY -> Color(0xFF5A28FF)
            HEARTLAND_MOBILE_PAY -> Color(0xFFC8102E)
            // GLOBAL_CANADA and GLOBAL_UK reuse the GLOBAL_PAYMENTS_MOBILE_PAY primary.
            GLOBAL_CANADA -> Color(0xFF0072CE)
            GLOBAL_UK -> Color(0xFF0072CE)
            HSBC_MEXICO -> Color(0xFFDB0011)
            // UNKNOWN falls back to the same primary as MIDAVO_PAY_PLUS.
            UNKNOWN -> Color(0xFF4695D1)
        }
/**
 * This is private to the file, so other code reads it only through secondary and secondaryVariant.
 */
private val brandSecondary: Color =
        when (BrandUtil.getBrand()) {
            GLOBAL_PAYMENTS_MOBILE_PAY -> Color(0xFF2BB1FF)
            AGILE_FINANCIAL -> Color(0xFF627DD5)
            MIDAVO_PAY_PLUS -> Color(0xFF98CFF1)
            FIST_STEP -> Color(0xFF5FC7FC)
            PAYSAFE_MOBILE_PAY -> Color(0xFF5A28FF)
            HEARTLAND_MOBILE_PAY -> Color(0xFFFF0029)
            GLOBAL_CANADA -> Color(0xFF2BB1FF)
            GLOBAL_UK -> Color(0xFF2BB1FF)
            HSBC_MEXICO -> Color(0xFFDB0011)
            UNKNOWN -> Color(0xFF4695D1)
        }
val brandTertiary: Color =
        when (BrandUtil.getBrand()) {
            GLOBAL_PAYMENTS_MOBILE_PAY -> Color(0xFF0047BD)
            AGILE_FINANCIAL -> Color(0xFF002A74)
            MIDAVO_PAY_PLUS -> Color(0xFF2A6AC0)
            FIST_STEP -> Color(0xFF007CC2)
            PAYSAFE_MOBILE_PAY -> Color(0xFF7887E6)
            HEARTLAND_MOBILE_PAY -> Color(0xFFC8102E)
            // Unlike GLOBAL_PAYMENTS_MOBILE_PAY, these two brands use their primary color as their
            // tertiary color.
            GLOBAL_CANADA -> Color(0xFF0072CE)
            GLOBAL_UK -> Color(0xFF0072CE)
            HSBC_MEXICO -> Color(0xFFDB0011)
            UNKNOWN -> Color(0xFF4695D1)
        }

val white = Color(0xFFFFFFFF)

/**
 * Top-level properties are initialized in source order, so the brand colors must stay declared
 * above these aliases; if they were moved below, an alias would capture an uninitialized value.
 */
val primary = brandPrimary
val onPrimary = Color(0xFFFFFFFF)
val secondary = brandSecondary
val onSecondary = Color(0xFFFFFFFF)
val secondaryVariant = secondary
val onSecondaryVariant = Color(0xFFFFFFFF)
val gray = Color(0xFF5D5F5F)
val onBackground = Color(0xFFFFFFFF)
val lightGray = Color(0xFFE8E8E8)
val darkGray = Color(0xFF4A4B4C)
val disabled = Color(0xFFBA1A1A)
val onDisabled = Color(0xFFFFFFFF)
val red = Color(0xFFFFDAD6)
val darkRed = Color(0xFF410002)
val blue = Color(0xFFF7F9FF)
val darkBlue = Color(0xFF181C20)
val blueVariant = Color(0xFFF7F9FF)
val darkBlueVariant = Color(0xFF181C20)
val green = Color(0xFFDCE3ED)
val lightGreen = Color(0xFF404850)
val teal = Color(0xFF707881)
val paleSlate = Color(0xFFC0C7D1)
val black = Color(0xFF000000)
val darkTeal = Color(0xFF2D3135)
val offWhite = Color(0xFFEFF1F6)

/**
 * primaryVariant, surface and surfaceVariant all resolve to brandPrimary.
 */
val primaryVariant = primary
val mediumGray = Color(0xFFD8DADF)
val skyBlue = Color(0xFFF7F9FF)
val onSkyBlue = Color(0xFFFFFFFF)
val silver = Color(0xFFF1F3F9)

val lightSilver = Color(0xFFECEEF3)
val pale = Color(0xFFE6E8ED)
val lightWarm = Color(0xFFE0E2E8)

val tertiary = brandTertiary
val surface = primaryVariant
val onSurface = Color(0xFFFFFFFF)
/**
 * This value matches the MIDAVO_PAY_PLUS secondary but is fixed, so it does not follow the brand.
 */
val brandLight = Color(0xFF98CFF1)
val tertiaryVariant = tertiary

/**
 * tertiaryVariant and tertiaryAlt both resolve to brandTertiary.
 */
val tertiaryAlt = tertiaryVariant
val onTertiary = Color(0xFFFFFFFF)
val onTertiaryAlt = Color(0xFFFFFFFF)
val orange = Color(0xFF2F3131)
val lightOrange = Color(0xFFD4D4D4)
val brown = Color(0xFF3E4040)
val yellow = Color(0xFFFFB4AB)
val lavender = Color(0xFF690005)
val slate = Color(0xFF93000A)
val crimson = Color(0xFFFFDAD6)
val deepGreen = Color(0xFF101417)
val warmGray = Color(0xFFE0E2E8)
val primaryDark = Color(0xFF101417)
val errorRed = Color(0xFFE0E2E8)

val olive = Color(0xFF404850)
val mauve = Color(0xFFC0C7D1)
val steel = Color(0xFF8A919B)
val ash = Color(0xFF404850)
/**
 * Holds the same value as black.
 */
val mint = Color(0xFF000000)
val fog = Color(0xFFE0E2E8)
val slateBlue = Color(0xFF2D3135)
val surfaceVariant = surface
val ice = Color(0xFF101417)
val aqua = Color(0xFF36393E)
val dust = Color(0xFF0B0F12)
val sage = Color(0xFF181C20)
val coral = Color(0xFF1C2024)
val ink = Color(0xFF272A2E)
val plum = Color(0xFF323539)
