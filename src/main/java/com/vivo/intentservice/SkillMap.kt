/*
 * Maps fixed string keys to skill factories, so code that holds a key can build the matching
 * intention service skill without naming its class. The single object builds the map once, when
 * SkillMap is first accessed, and every caller reads that same map. A caller looks up a key, then
 * invokes the factory it gets back to obtain the skill.
 */
package com.vivo.intentservice

import app.dragdrop.skill.DropTranslateSkill
import com.vivo.intentservice.skill.address.AddressIntentionServiceSkill
import com.vivo.intentservice.skill.address.BaiduTaxiIntentionServiceSkill
import com.vivo.intentservice.skill.address.CarAddressIntentionServiceSkill
import com.vivo.intentservice.skill.address.CarAddressType1IntentionServiceSkill
import com.vivo.intentservice.skill.address.DiDiTaxiIntentionServiceSkill
import com.vivo.intentservice.skill.address.DnameIntentionServiceSkill
import com.vivo.intentservice.skill.IntentionServiceSkill
import com.vivo.intentservice.skill.general.AppIconIntentionServiceSkill
import com.vivo.intentservice.skill.general.DeepLinkIntentionServiceSkill
import com.vivo.intentservice.skill.general.FavoriteIntentionServiceSkill
import com.vivo.intentservice.skill.general.GroupShareIntentionServiceSkill
import com.vivo.intentservice.skill.general.IntentRuleSkill
import com.vivo.intentservice.skill.general.JoviScanIntentionServiceSkill
import com.vivo.intentservice.skill.general.NotesIntentionServiceSkill
import com.vivo.intentservice.skill.general.PackageDropSkill
import com.vivo.intentservice.skill.general.TextListSkill
import com.vivo.intentservice.skill.google.GoogleMeetingIntentionServiceSkill
import com.vivo.intentservice.skill.google.NavigationGoogleMapIntentionServiceSkill
import com.vivo.intentservice.skill.navigation.NavigationBaiDuSkill
import com.vivo.intentservice.skill.navigation.NavigationGaoDeSkill
import com.vivo.intentservice.skill.recommend.AltCarRecommendIntentionServiceSkill
import com.vivo.intentservice.skill.recommend.CalendarRecommendIntentionServiceSkill
import com.vivo.intentservice.skill.recommend.CarRecommendIntentionServiceSkill
import com.vivo.intentservice.skill.recommend.EntityRecommendIntentionServiceSkill
import com.vivo.intentservice.skill.recommend.NavigationShareIntentionServiceSkill
import com.vivo.intentservice.skill.recommend.RecommendIntentionServiceSkill
import com.vivo.intentservice.skill.stock.StockIntentionServiceSkill
import dorlenor.ScanQRCodeIntentionServiceSkill

object SkillMap {
    /**
     * linkedMapOf keeps insertion order, so iteration yields skills in the order listed. Each
     * value is a lambda, so no skill is constructed until its factory is invoked, and every call
     * builds a fresh instance. A key listed twice would keep its first position but take the
     * later factory.
     */
    val skillFactories: Map<String, () -> IntentionServiceSkill> = linkedMapOf(
        "addressBaiDu" to { AddressIntentionServiceSkill() },
        "addressBaiDuTaxi" to { BaiduTaxiIntentionServiceSkill() },
        "addressCar" to { CarAddressIntentionServiceSkill() },
        "adddressDiDiTaxi" to { DiDiTaxiIntentionServiceSkill() },
        "addressGaoDe" to { DnameIntentionServiceSkill() },
        "addressSmartCar" to { CarAddressType1IntentionServiceSkill() },
        "scanQRCode" to { ScanQRCodeIntentionServiceSkill() },
        "deepLink" to { DeepLinkIntentionServiceSkill() },
        "generalCollectionSkill" to { FavoriteIntentionServiceSkill() },
        "generalGalleySkill" to { AppIconIntentionServiceSkill() },
        "generalJoviSkill" to { JoviScanIntentionServiceSkill() },
        "noteService" to { NotesIntentionServiceSkill() },
        "generalOtherSkill" to { IntentRuleSkill() },
        "generalPrintSkill" to { PackageDropSkill() },
        "generalTravelSkill" to { TextListSkill() },
        "groupShareSkill" to { GroupShareIntentionServiceSkill() },
        "googleMeetingSkill" to { GoogleMeetingIntentionServiceSkill() },
        "googleMapSkill" to { NavigationGoogleMapIntentionServiceSkill() },
        "navigationBaiDu" to { NavigationBaiDuSkill() },
        "navigationGaoDe" to { NavigationGaoDeSkill() },
        "atomicPassword" to { EntityRecommendIntentionServiceSkill() },
        "googleCalendarSkill" to { CalendarRecommendIntentionServiceSkill() },
        "navigationShareSkill" to { NavigationShareIntentionServiceSkill() },
        "recommendCar" to { CarRecommendIntentionServiceSkill() },
        "recommendSkill" to { RecommendIntentionServiceSkill() },
        "recommendSmartCar" to { AltCarRecommendIntentionServiceSkill() },
        "stockIntentionService" to { StockIntentionServiceSkill() },
        "translateSkill" to { DropTranslateSkill() },
    )
}
