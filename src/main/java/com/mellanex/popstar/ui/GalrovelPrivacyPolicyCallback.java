/*
 * Three events: the consent dialog was shown, the player agreed, or the player refused.
 */
package com.mellanex.popstar.ui;

/** What PrivacyDialogBuilder reports about its consent dialog. */
public interface GalrovelPrivacyPolicyCallback {
    void privacyPolicyShown();

    void userAgreesToPrivacyPolicy();

    void userDisagreesWithPrivacyPolicy();
}
