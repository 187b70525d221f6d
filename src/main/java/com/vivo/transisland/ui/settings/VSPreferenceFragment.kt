/*
 * Builds the trans island preference list from XML and wires up the switch, the top-service entry
 * and the privacy link. The switch starts from the stored state, which defaults to on. Each change
 * saves the new state, shows or hides the top-service category and screen together, reports a
 * trace event and calls ABEUtils.updateAbe with 1 or 0. onCreate may show the privacy dialog.
 * onViewCreated passes the launch intent and the list to HighlightController so it can scroll to
 * the requested preference.
 */
package com.vivo.transisland.ui.settings

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.torviria.widget.recyclerview.VRecyclerView
import com.vivo.common.R
import com.vivo.common.dragdrop.utils.ABEUtils
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.common.dragdrop.utils.buriedpoint.TraceUtils

class VSPreferenceFragment : PreferenceFragmentCompat() {
    /**
     * Created only when first used, in onCreate.
     */
    private val dialogHelper: AiePrivacyDialogHelper by lazy { AiePrivacyDialogHelper() }
    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        // 加载 XML
        setPreferencesFromResource(R.xml.preference_trans_island_setting, rootKey)
        // 初始化偏好项
        bindPreferences()
    }

    /**
     * 初始化所有偏好项及监听器
     */
    private fun bindPreferences() {
        // 开关偏好
        transIslandCheckbox = findPreference<Preference>("preference_checkbox_trans_island") as? CheckBoxPreference
        topServicePaddingCategory = findPreference<Preference>("settings_top_service_padding") as? PreferenceCategory
        // 屏幕偏好（点击跳转）
        topServiceScreen = findPreference<Preference>("settings_top_service") as? PreferenceScreen
        // 隐私条款偏好
        privacyPreference = findPreference<Preference>("trans_island_privacy") as? LinkPreference
        // The privacy link text comes from PrivacyPolicyUtils.getSubtitleSpan.
        privacyPreference?.setText(PrivacyPolicyUtils.getSubtitleSpan(context))

        // 加载开关状态
        val isEnabled = PrefsUtils.isTransislandSwitchOn(true)
        transIslandCheckbox?.setChecked(isEnabled)
        // The initial visibility follows the stored state, so an off switch opens with the
        // top-service section hidden.
        applySectionVisibility(isEnabled)

        transIslandCheckbox?.setOnPreferenceChangeListener(object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
                var isChecked = newValue
                if (TextUtils.equals(preference.key, "preference_checkbox_trans_island")) {
                    // A value that is not a Boolean is saved and handled as off. Both paths return
                    // true, so the checkbox always accepts the change.
                    if (newValue is Boolean) {
                        PrefsUtils.setTransislandSwitch(newValue as Boolean)
                        isChecked = newValue
                    } else {
                        PrefsUtils.setTransislandSwitch(false)
                        isChecked = false
                    }
                    if (true == isChecked) {
                        val cat: PreferenceScreen? = topServiceScreen
                        // The section is shown again only if it is currently hidden. Turning the
                        // switch off always hides it.
                        if (cat != null && !cat.isVisible) {
                            applySectionVisibility(true)
                        }
                        TraceUtils.reportEvent_10010("1")
                        ABEUtils.updateAbe(1)
                    } else {
                        applySectionVisibility(false)
                        TraceUtils.reportEvent_10010("0")
                        ABEUtils.updateAbe(0)
                    }
                    return true
                }
                return true
            }
        })

        // Returning true marks the click as handled.
        topServiceScreen?.setOnPreferenceClickListener(Preference.OnPreferenceClickListener {
            openTopServiceActivity();
            true
        })
    }

    private fun applySectionVisibility(visible: Boolean) {
        topServicePaddingCategory?.setVisible(visible)
        topServiceScreen?.setVisible(visible)
    }

    private fun openTopServiceActivity(): Boolean {
        val intent = Intent().apply {
            setClass(activity, SortTopServiceActivity::class.java)
        }
        startActivity(intent)
        TraceUtils.reportEvent_10009("0")
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the fragment has no activity, no dialog is shown.
        val context = activity ?: return
        dialogHelper.showIfNeeded(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val intent = activity?.intent
        // highlight adds a window focus listener that scrolls to the key from the intent twice,
        // after 100ms and after 600ms.
        HighlightController.highlight(intent, listView as? VRecyclerView)
        (listView as? VRecyclerView)?.run {
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        }

    }

    /**
     * These fields are set in bindPreferences. Each one is null when its key is missing from the
     * XML or has a different preference type.
     */
    private var transIslandCheckbox: CheckBoxPreference? = null
    private var topServicePaddingCategory: PreferenceCategory? = null
    private var topServiceScreen: PreferenceScreen? = null
    private var privacyPreference: LinkPreference? = null
}
