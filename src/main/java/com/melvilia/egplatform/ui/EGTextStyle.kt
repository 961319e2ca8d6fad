/*
 * Defines the app's named text styles and maps each one to a font, text color, size in sp and
 * background color. Callers pick an EGTextStyle constant and read its egAppAttributes, which
 * builds an EGTextAttributes from EGFont weights and from EGColor or platform Color values. For
 * most constants the name spells out the mapping: color, then size, then Reg or Bold for
 * EGFont.reg() or EGFont.bold(). The constant list and the mapping must change together, because
 * the when in egAppAttributes has no else branch.
 */
package com.melvilia.egplatform.ui

import android.graphics.Color

/**
 * Each constant needs its own branch in egAppAttributes, and a missing branch fails to compile
 * rather than falling back at runtime. Names such as SurveyOption, TutButton, NavOff and BadgeText
 * carry no size or color, so their values are found only in that mapping.
 */
enum class EGTextStyle {
    Black14Reg,
    Black16Bold,
    Primary11Reg,
    Primary12Reg,
    Primary14Reg,
    Primary14Bold,
    Primary16Reg,
    Primary16RegAlpha,
    Primary16Bold,
    Primary18Reg,
    Primary18Bold,
    Primary20Reg,
    Primary20Bold,
    Primary24Reg,
    White12Reg,
    White12Bold,
    White14Reg,
    White14Bold,
    White15Reg,
    White16Reg,
    White16Bold,
    White20Reg,
    White20Bold,
    White24Reg,
    White24Bold,
    White28Reg,
    White32Bold,
    HeaderText20Bold,
    HeaderText24Bold,
    Error16Reg,
    Promo16Bold,
    Game14Bold,
    Daily16Bold,
    PrimaryButton14Reg,
    PrimaryButton14Bold,
    PrimaryButton16Bold,
    PrimaryButton18Reg,
    White14BoldBlack,
    SurveyOption,
    SurveyTwoChoiceOff,
    SurveyTwoChoiceOn,
    TutButton,
    NavOff,
    NavOn,
    BadgeText,
}

/**
 * The getter is recomputed on every read: each access calls EGFont again and constructs a new
 * EGTextAttributes. Every branch supplies a background, either Color.TRANSPARENT or a solid color,
 * so this mapping never yields the null default. Example: Primary14Bold gives EGFont.bold(),
 * EGColor.TextPrimary.value, 14f and Color.TRANSPARENT.
 */
val EGTextStyle.egAppAttributes: EGTextAttributes
    get() = when (this) {
        EGTextStyle.Black14Reg -> EGTextAttributes(EGFont.reg(), Color.BLACK, 14f, Color.TRANSPARENT)
        EGTextStyle.Black16Bold -> EGTextAttributes(EGFont.bold(), Color.BLACK, 16f, Color.TRANSPARENT)
        EGTextStyle.Primary11Reg -> EGTextAttributes(EGFont.reg(), EGColor.TextPrimary.value, 11f, Color.TRANSPARENT)
        EGTextStyle.Primary12Reg -> EGTextAttributes(EGFont.reg(), EGColor.TextPrimary.value, 12f, Color.TRANSPARENT)
        EGTextStyle.Primary14Reg -> EGTextAttributes(EGFont.reg(), EGColor.TextPrimary.value, 14f, Color.TRANSPARENT)
        EGTextStyle.Primary14Bold -> EGTextAttributes(EGFont.bold(), EGColor.TextPrimary.value, 14f, Color.TRANSPARENT)
        EGTextStyle.Primary16Reg -> EGTextAttributes(EGFont.reg(), EGColor.TextPrimary.value, 16f, Color.TRANSPARENT)
        // Matches Primary16Reg, except that the TextPrimary value is passed through
        // withAlpha(0.5f) first.
        EGTextStyle.Primary16RegAlpha -> EGTextAttributes(
            EGFont.reg(),
            EGColor.TextPrimary.value.withAlpha(0.5f),
            16f,
            Color.TRANSPARENT,
        )
        EGTextStyle.Primary16Bold -> EGTextAttributes(EGFont.bold(), EGColor.TextPrimary.value, 16f, Color.TRANSPARENT)
        EGTextStyle.Primary18Reg -> EGTextAttributes(EGFont.reg(), EGColor.TextPrimary.value, 18f, Color.TRANSPARENT)
        EGTextStyle.Primary18Bold -> EGTextAttributes(EGFont.bold(), EGColor.TextPrimary.value, 18f, Color.TRANSPARENT)
        EGTextStyle.Primary20Reg -> EGTextAttributes(EGFont.reg(), EGColor.TextPrimary.value, 20f, Color.TRANSPARENT)
        EGTextStyle.Primary20Bold -> EGTextAttributes(EGFont.bold(), EGColor.TextPrimary.value, 20f, Color.TRANSPARENT)
        EGTextStyle.Primary24Reg -> EGTextAttributes(EGFont.reg(), EGColor.TextPrimary.value, 24f, Color.TRANSPARENT)
        EGTextStyle.White12Reg -> EGTextAttributes(EGFont.reg(), Color.WHITE, 12f, Color.TRANSPARENT)
        EGTextStyle.White12Bold -> EGTextAttributes(EGFont.bold(), Color.WHITE, 12f, Color.TRANSPARENT)
        EGTextStyle.White14Reg -> EGTextAttributes(EGFont.reg(), Color.WHITE, 14f, Color.TRANSPARENT)
        EGTextStyle.White14Bold -> EGTextAttributes(EGFont.bold(), Color.WHITE, 14f, Color.TRANSPARENT)
        EGTextStyle.White15Reg -> EGTextAttributes(EGFont.reg(), Color.WHITE, 15f, Color.TRANSPARENT)
        EGTextStyle.White16Reg -> EGTextAttributes(EGFont.reg(), Color.WHITE, 16f, Color.TRANSPARENT)
        EGTextStyle.White16Bold -> EGTextAttributes(EGFont.bold(), Color.WHITE, 16f, Color.TRANSPARENT)
        EGTextStyle.White20Reg -> EGTextAttributes(EGFont.reg(), Color.WHITE, 20f, Color.TRANSPARENT)
        EGTextStyle.White20Bold -> EGTextAttributes(EGFont.bold(), Color.WHITE, 20f, Color.TRANSPARENT)
        EGTextStyle.White24Reg -> EGTextAttributes(EGFont.reg(), Color.WHITE, 24f, Color.TRANSPARENT)
        EGTextStyle.White24Bold -> EGTextAttributes(EGFont.bold(), Color.WHITE, 24f, Color.TRANSPARENT)
        EGTextStyle.White28Reg -> EGTextAttributes(EGFont.reg(), Color.WHITE, 28f, Color.TRANSPARENT)
        EGTextStyle.White32Bold -> EGTextAttributes(EGFont.bold(), Color.WHITE, 32f, Color.TRANSPARENT)
        EGTextStyle.HeaderText20Bold -> EGTextAttributes(EGFont.bold(), EGColor.HeaderText.value, 20f, Color.TRANSPARENT)
        EGTextStyle.HeaderText24Bold -> EGTextAttributes(EGFont.bold(), EGColor.HeaderText.value, 24f, Color.TRANSPARENT)
        EGTextStyle.Error16Reg -> EGTextAttributes(EGFont.reg(), EGColor.ErrorText.value, 16f, Color.TRANSPARENT)
        EGTextStyle.Promo16Bold -> EGTextAttributes(EGFont.bold(), EGColor.PromoBottomText.value, 16f, Color.TRANSPARENT)
        EGTextStyle.Game14Bold -> EGTextAttributes(EGFont.bold(), EGColor.GameBottomText.value, 14f, Color.TRANSPARENT)
        // This style does not look up an EGColor; it uses plain black text.
        EGTextStyle.Daily16Bold -> EGTextAttributes(EGFont.bold(), Color.BLACK, 16f, Color.TRANSPARENT)
        // The three PrimaryButton branches from here use EGColor.Bg for the text and
        // EGColor.ButPrimary for the background, and differ only in weight and size.
        EGTextStyle.PrimaryButton14Reg -> EGTextAttributes(
            EGFont.reg(),
            EGColor.Bg.value,
            14f,
            backgroundColor = EGColor.ButPrimary.value,
        )
        EGTextStyle.PrimaryButton14Bold -> EGTextAttributes(
            EGFont.bold(),
            EGColor.Bg.value,
            14f,
            backgroundColor = EGColor.ButPrimary.value,
        )
        EGTextStyle.PrimaryButton16Bold -> EGTextAttributes(
            EGFont.bold(),
            EGColor.Bg.value,
            16f,
            backgroundColor = EGColor.ButPrimary.value,
        )
        // Unlike the other PrimaryButton styles, this one uses the HeaderText color on a
        // transparent background, with no ButPrimary fill.
        EGTextStyle.PrimaryButton18Reg -> EGTextAttributes(EGFont.reg(), EGColor.HeaderText.value, 18f, Color.TRANSPARENT)
        // Bold 14 sp black text on a solid white background.
        EGTextStyle.White14BoldBlack -> EGTextAttributes(
            EGFont.bold(),
            Color.BLACK,
            14f,
            backgroundColor = Color.WHITE,
        )
        // Regular 14 sp text in the HorizontalLine color on white.
        EGTextStyle.SurveyOption -> EGTextAttributes(
            EGFont.reg(),
            EGColor.HorizontalLine.value,
            14f,
            backgroundColor = Color.WHITE,
        )
        // The two-choice pair shares bold 14 sp text on white: Off uses TextPrimary through
        // withAlpha(0.5f) and On uses EGColor.Bg, so only the text color tells them apart.
        EGTextStyle.SurveyTwoChoiceOff -> EGTextAttributes(
            EGFont.bold(),
            EGColor.TextPrimary.value.withAlpha(0.5f),
            14f,
            backgroundColor = Color.WHITE,
        )
        EGTextStyle.SurveyTwoChoiceOn -> EGTextAttributes(
            EGFont.bold(),
            EGColor.Bg.value,
            14f,
            backgroundColor = Color.WHITE,
        )
        // This is the only style set at 25 sp.
        EGTextStyle.TutButton -> EGTextAttributes(EGFont.bold(), Color.WHITE, 25f, Color.TRANSPARENT)
        // NavOff and NavOn share the ButNavOff color and size, so the weight (reg versus bold) is
        // their only difference.
        EGTextStyle.NavOff -> EGTextAttributes(EGFont.reg(), EGColor.ButNavOff.value, 14f, Color.TRANSPARENT)
        EGTextStyle.NavOn -> EGTextAttributes(EGFont.bold(), EGColor.ButNavOff.value, 14f, Color.TRANSPARENT)
        // Bold white 12 sp text on EGColor.BadgeColor, the only style filled with that color.
        EGTextStyle.BadgeText -> EGTextAttributes(
            EGFont.bold(),
            Color.WHITE,
            12f,
            backgroundColor = EGColor.BadgeColor.value,
        )
    }
