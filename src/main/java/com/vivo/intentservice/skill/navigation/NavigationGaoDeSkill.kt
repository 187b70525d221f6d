package com.vivo.intentservice.skill.navigation

/**
 * Navigation in GaoDe maps (skill key "navigationGaoDe"): the base class extracts the route from the
 * dropped text and sends it to the map app.
 */
class NavigationGaoDeSkill : AbstractNavigationIntentionServiceSkill()
