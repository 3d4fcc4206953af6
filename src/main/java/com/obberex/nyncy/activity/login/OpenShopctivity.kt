/*
 * Shows and saves the store profile. On start it loads the current store from the machine service
 * and fills the logo, background, category, name and notice; the user can pick new images, choose
 * a category from a server list and post the form back. The type intent extra selects CREATE, EDIT
 * or DETAIL: DETAIL hides the commit bar and passes the content layout to
 * Utils.changeViewToDetailStyle, while the load runs in all three cases. logo and shopBackground
 * hold either the loaded URL or a path returned by the picker, and commit sends them as they are;
 * the chosen category id travels in tv_shop_type's tag. Image picks arrive through onPickFinish,
 * keyed by the request code given to forward.
 */
package com.obberex.nyncy.activity.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.obberex.nyncy.R
import com.obberex.nyncy.activity.base.BaseUploadImageActivity
import com.obberex.nyncy.bean.HttpResult
import com.obberex.nyncy.bean.OptionPickBean
import com.obberex.nyncy.bean.machine.ShopBean
import com.obberex.nyncy.bean.machine.ShopClassBean
import com.obberex.nyncy.checkBlank
import com.obberex.nyncy.core.AppConstants
import com.obberex.nyncy.http.HttpConstants
import com.obberex.nyncy.http.RxHttpUtils
import com.obberex.nyncy.utils.Utils
import com.obberex.nyncy.utils.clickWithTrigger
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.hmc.utils.SoftInputUtil
import com.lzy.imagepicker.ui.ImageGridActivity
import java.util.ArrayList
import java.util.HashMap

class OpenShopctivity : BaseUploadImageActivity() {
    /**
     * These values are compared with the type extra; a missing extra reads as 0, which is CREATE.
     */
    companion object {
        var CREATE = 0
        var EDIT = 1
        var DETAIL = 2
    }

    /**
     * Each picker is opened with a limit of 1 in initListener, so only the first entry is read;
     * the request code decides whether the logo or the background slot is replaced and previewed.
     */
    override fun onPickFinish(requestCode: Int, images: ArrayList<String>) {
        when (requestCode) {
            AppConstants.IMAGE_PICKER -> {
                logo = images[0]
                Glide.with(mActivity).load(logo).into(findViewById<ImageView>(R.id.iv_logo))
            }
            AppConstants.IMAGE_PICKER2 -> {
                shopBackground = images[0]
                Glide.with(mActivity).load(shopBackground).into(findViewById<ImageView>(R.id.iv_background))
            }
        }
    }


    override fun initNaviHeadView() {
        // type must be read before initView, because initView branches on it.
        type = intent.getIntExtra("type", 0)
        initListener()
        initView()
    }


    private var type = 0;
    private var logo: String? = null
    private var shopBackground: String? = null

    private fun initView() {
        if (type == CREATE) {
            addTextViewByIdAndStr(R.id.navi_title_txt, "免费开店");
            addTextViewByIdAndStr(R.id.tv_commit, "确认创建")
        } else if (type == EDIT) {
            addTextViewByIdAndStr(R.id.navi_title_txt, "免费开店");
            addTextViewByIdAndStr(R.id.tv_commit, "确认创建")
        } else if (type == DETAIL) {
            addTextViewByIdAndStr(R.id.navi_title_txt, "免费开店");
            findViewById<RelativeLayout>(R.id.rl_commit).visibility = View.GONE;
            Utils.changeViewToDetailStyle(findViewById<LinearLayout>(R.id.ll_content))
            SoftInputUtil.hideSoftKeyboard(this);
        }
        setData()
    }

    /**
     * Loads the existing store with an empty query. The untyped response data is serialized back
     * to JSON and parsed as ShopBean.
     */
    private fun setData() {
        showDialog()
        val map: HashMap<String, Any> = hashMapOf();
        RxHttpUtils.get(HttpConstants.MACHINE_HOST, "/api/single/store/getStore", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                closeDialog()
                if (httpResult.isSuccess) {
                    val shopBean =
                        Gson().fromJson<ShopBean>(Gson().toJson(httpResult.data), ShopBean::class.java)
                    logo = shopBean.logo;
                    shopBackground = shopBean.backgroundPicture;
                    // Relative image paths get IMG_URL as a prefix so Glide can load them; for
                    // example "a/b.png" becomes IMG_URL followed by "a/b.png", while any value
                    // containing "http" anywhere is left unchanged.
                    if (logo != null && logo?.contains("http") == false) {
                        logo = "${HttpConstants.IMG_URL}$logo"
                    }
                    if (shopBackground != null && shopBackground?.contains("http") == false) {
                        shopBackground = "${HttpConstants.IMG_URL}$shopBackground"
                    }
                    Glide.with(mActivity).load(shopBackground).into(findViewById<ImageView>(R.id.iv_background))
                    Glide.with(mActivity).load(logo).into(findViewById<ImageView>(R.id.iv_logo))
                    findViewById<TextView>(R.id.tv_shop_type).text = shopBean.className;
                    // The tag carries the category type id that commit sends, and the text is only
                    // for display.
                    findViewById<TextView>(R.id.tv_shop_type).tag = shopBean.type
                    findViewById<EditText>(R.id.et_shop_name).setText(shopBean.storeName)
                    findViewById<EditText>(R.id.et_shop_notice).setText(shopBean.storeNotice)
                }
            }

            override fun onError(t: Throwable) {
                handleHttpError(t)
            }
        })
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_commit).clickWithTrigger {
            commit()
        }
        findViewById<LinearLayout>(R.id.ll_shop_type).clickWithTrigger {
            getShopType()
        }
        findViewById<ImageView>(R.id.iv_logo).clickWithTrigger {
            initImagePicker(1, false)
            forward(Intent(mActivity, ImageGridActivity::class.java), AppConstants.IMAGE_PICKER);
        }
        findViewById<ImageView>(R.id.iv_background).clickWithTrigger {
            initImagePicker(1, false)
            forward(Intent(mActivity, ImageGridActivity::class.java), AppConstants.IMAGE_PICKER2);
        }
    }

    private fun getShopType() {
        showDialog()
        val map: HashMap<String, Any> = hashMapOf();
        // Asks for categories with status 1. Each returned record becomes an OptionPickBean of id
        // and name for the picker, which is shown against tv_shop_type.
        map.put("status", 1)
        RxHttpUtils.get(HttpConstants.MACHINE_HOST, "/api/single/store/storeClass/list", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>) {
                closeDialog()
                if (httpResult.isSuccess) {
                    val shopClassRecords =
                        Gson().fromJson<ShopClassBean>(Gson().toJson(httpResult.data), ShopClassBean::class.java)
                    var result = arrayListOf<OptionPickBean>()
                    shopClassRecords.records.forEach {
                        result.add(OptionPickBean(it.id, it.name))
                    }
                    showOptionPicker("店铺分类", findViewById<TextView>(R.id.tv_shop_type), result)

                } else {
                    handleHttpResp(httpResult)
                }
            }

            override fun onError(t: Throwable) {
                handleHttpError(t)
            }
        })
    }

    private fun commit() {
        // Returns early when a required field fails.
        if (checkNull()) return;
        showDialog()
        val map: HashMap<String, Any> = hashMapOf();
        map.put("storeNotice", findViewById<EditText>(R.id.et_shop_notice).text.toString().trim())
        map.put("storeName", findViewById<EditText>(R.id.et_shop_name).text.toString().trim())
        // Blank image values are left out of the body rather than sent empty.
        if (!logo.isNullOrBlank()) {
            map.put("logo", logo!!)
        }
        if (!shopBackground.isNullOrBlank()) {
            map.put("backgroundPicture", shopBackground!!)
        }
        // The type is only sent when a tag is present, and it is cast to Int.
        findViewById<TextView>(R.id.tv_shop_type).tag?.let { map.put("type", it as Int) }

        RxHttpUtils.postBody(HttpConstants.MACHINE_HOST, "/api/single/store/saveStore", map, object : RxHttpUtils.Callback {
            override fun onResponse(httpResult: HttpResult<*>?) {
                closeDialog()
                if (httpResult!!.isSuccess) {
                    httpResult.msg.toasty()
                    // On success the server message is shown and the screen is closed.
                    onBackPressed()
                } else {
                    handleHttpResp(httpResult)
                }
            }

            override fun onError(t: Throwable?) {
                handleHttpError(t)
            }
        })
    }

    /**
     * Returns true when the form must not be submitted: a name that checkBlank rejects, or no
     * category text. The notice and images are optional.
     */
    private fun checkNull(): Boolean {
        if (findViewById<EditText>(R.id.et_shop_name).checkBlank()) return true
        if (findViewById<TextView>(R.id.tv_shop_type).text.isNullOrBlank()) {
            "请选择店铺分类".toasty()
            return true
        }
        return false
    }

    /**
     * Layout given to the base class, in which all the findViewById lookups above are resolved.
     */
    override fun getLayoutResId() = R.layout.activity_open_shop


}
