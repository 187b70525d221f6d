package com.vivo.intentservice.skill.navigation

/**
 * Navigation in BaiDu maps (skill key "navigationBaiDu"): the base class extracts the route from the
 * dropped text and sends it to the map app.
 */
class NavigationBaiDuSkill : AbstractNavigationIntentionServiceSkill()
