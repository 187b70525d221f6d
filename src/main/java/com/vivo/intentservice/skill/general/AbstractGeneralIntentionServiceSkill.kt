/*
 * Turns a drop event into a JSON skill request and sends it through SkillProxy, leaving the
 * payload details to subclasses. skillOperate builds a DataBean with buildDataBean, which sets
 * defaults from the configs and app info and then calls customizeDataBean and fillParams in that
 * order. It serializes the bean with Gson, passes the JSON through applyDiffRule when a diff rule
 * is configured, and hands it to SkillProxy.intentionSkillOpt. A reply is parsed into a
 * ContentInfoBean whose file list goes to onFileInfoReady, and failures send a fixed failure
 * string to the callback.
 */
package com.vivo.intentservice.skill.general

import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.ContentInfoBean
import com.vivo.common.dragdrop.data.bean.DataBean
import com.vivo.common.dragdrop.data.bean.DropContentInfoBean
import com.vivo.common.dragdrop.data.bean.FileInfoBean
import com.vivo.common.dragdrop.data.bean.ParamsBean
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.utils.GsonUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.intentservice.IntentionServiceCallback
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.bean.IntentionServiceBaseConfig
import com.vivo.intentservice.skill.IntentionServiceSkill
import com.vivo.intentservice.skill.SkillProxy
import java.util.UUID

/**
 * 通用意图识别能力动作适配实现
 */
abstract class AbstractGeneralIntentionServiceSkill : IntentionServiceSkill {
    private val tag = "AbstractGeneralIntentionService"

    override fun skillOperate(
        transIslandInfo: TransIslandInfo, intentionService: IntentionService, callback: IntentionServiceCallback?
    ) {
        val resourceApp = transIslandInfo.resourceApp
        val aieAppInfo = intentionService.getAieAppInfo()
        val configs = intentionService.configs
        val skillDataBean: DataBean = buildDataBean(transIslandInfo, resourceApp, aieAppInfo, configs)
        val serviceId = aieAppInfo.serviceId
        // The bean is serialized before the diff rule runs, so applyDiffRule sees and rewrites the
        // final JSON text, not the DataBean.
        var skillDataJson = GsonUtils.toJson(skillDataBean)
        // 如果配置了差异化规则，交给子类处理序列化后的 JSON
        val diffRule = configs.skillDataBeanDiffRule
        if (diffRule != null) {
            skillDataJson = applyDiffRule(skillDataJson, diffRule, transIslandInfo)
        }
        LogUtils.d(tag, "TransIsland-exeSkillOpt:$serviceId,$skillDataJson")
        // The first lambda handles a reply: a null reply gives onFileInfoReady a null file list
        // instead of failing, and any file list is copied into a mutable list first. The second
        // lambda sends failures to reportFailure.
        SkillProxy.intentionSkillOpt(skillDataJson, configs.targetType, aieAppInfo, resourceApp, callback, { reply ->
            val contentInfoBean = if (reply != null) GsonUtils.fromJson(reply, ContentInfoBean::class.java) else null
            // 交给子类
            onFileInfoReady(callback, aieAppInfo, contentInfoBean?.fileInfo?.toMutableList())
        }, {
            reportFailure(callback, aieAppInfo)
        })
    }

    /**
     * 获取目标代码
     * 默认直接取 configs.targetGeneralCode。
     */
    open fun resolveTargetCode(configs: IntentionServiceBaseConfig): String = configs.targetGeneralCode

    /**
     * 文件信息就绪的回调。
     * 默认空实现；需要在文件信息返回后执行额外操作的子类可覆写。
     */
    open fun onFileInfoReady(
        callback: IntentionServiceCallback?, aieAppInfo: AIEAppInfo, fileInfoList: MutableList<FileInfoBean>?
    ) {
    }

    /**
     * 在 [fillParams] 之前对 [DataBean] 做额外赋值，供子类覆写。
     */
    open fun customizeDataBean(dataBean: DataBean, contentInfo: DropContentInfoBean?, configs: IntentionServiceBaseConfig) {
    }

    /**
     * 填充各自的参数字段到ParamsBean
     */
    abstract fun fillParams(
        paramsBean: ParamsBean, contentInfo: DropContentInfoBean?,
        resourceApp: String, transIslandInfo: TransIslandInfo
    )

    /**
     * Order matters here. Defaults from configs and aieAppInfo are set first, then
     * customizeDataBean and fillParams may overwrite them. params and rid are set last, so any
     * value a hook puts in those two fields is replaced.
     */
    private fun buildDataBean(
        transIslandInfo: TransIslandInfo, resourceApp: String,
        aieAppInfo: AIEAppInfo, configs: IntentionServiceBaseConfig
    ): DataBean {
        val skillDataBean = DataBean()
        val paramsBean = ParamsBean()
        val isDragFromMirror = transIslandInfo.isDragFromMirror()
        val aieRequestBean = transIslandInfo.aieRequestBean
        // 设置服务信息，如包名、跳转action等
        if (configs.operationPkgName.isNotEmpty()) {
            skillDataBean.pkgName = configs.operationPkgName
        } else {
            skillDataBean.pkgName = configs.packageName
        }
        if (configs.operationId.isNotEmpty()) {
            skillDataBean.operationId = configs.operationId
        }
        // intentId为空时使用配置中的intentId
        skillDataBean.intentId = aieAppInfo.intentId.ifEmpty { configs.intentId }
        // rid或为空，需要生成
        val rid = aieAppInfo.rid.ifEmpty { UUID.randomUUID().toString() }
        paramsBean.contentType = aieAppInfo.contentType
        // 设置target
        if (aieRequestBean != null) {
            // The target goes into the request's content info, the same object later passed to
            // both hooks. Nothing is set when the request or its content info is null.
            aieRequestBean.contentInfo?.target = resolveTargetCode(configs)
        }
        // 设置:跳转窗口展示类型
        paramsBean.winShowType = SkillProxy.chooseWinShowType(resourceApp, aieAppInfo, isDragFromMirror)
        // targetType 为 0 时设置版本兜底策略、mirrorType 和目标包名
        if (configs.targetType == 0) {
            paramsBean.versionFallbackPolicy = 1
            paramsBean.mirrorType = if (aieAppInfo.isMirror) 1 else 0
            paramsBean.targetPkgName = aieAppInfo.pkgName
        }
        // 交给子类写自己特别的数据
        customizeDataBean(skillDataBean, aieRequestBean?.contentInfo, configs)
        // 交给子类的私有实现 - 填充业务参数
        fillParams(paramsBean, aieRequestBean?.contentInfo, resourceApp, transIslandInfo)
        skillDataBean.params = paramsBean
        skillDataBean.rid = rid
        return skillDataBean
    }

    /**
     * With a null callback the failure is dropped silently.
     */
    private fun reportFailure(callback: IntentionServiceCallback?, aieAppInfo: AIEAppInfo) {
        if (callback != null) {
            callback.onSkillFailed(aieAppInfo, com.vivo.common.R.string.drop_result_fail)
        }
    }

    /**
     * 按差异化规则调整序列化后的 JSON。
     * 默认实现为原样返回，子类可覆写。
     */
    open fun applyDiffRule(originJson: String, diffRule: String?, transIslandInfo: TransIslandInfo): String = originJson
}
