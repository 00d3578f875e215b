/*
 * Exposes ProductLoader results as LiveData: refresh starts a load, and the loader's callback
 * copies its item list into productList.
 */
package com.alvevel.phonics.course

import androidx.lifecycle.MutableLiveData
import com.alvevel.phonics.course.gsonparsemodel.ParsedProductItem
import framework.core.data.list.query.ShellPaperDetailCallback

class ProductListViewModel2 {
    private val productList = MutableLiveData<List<ParsedProductItem>?>();
    private val loader = ProductLoader()

    init {
        loader.setCallback(ShellPaperDetailCallback(this::notifyProducts));
    }

    /**
     * Ignores all three arguments and publishes the loader's current items even on failure;
     * setValue requires the main thread.
     */
    private fun notifyProducts(request:Boolean,isSuccess:Boolean,msg:String?){
        productList.value=loader.getProductItems();
    }

    fun getProducts():MutableLiveData<List<ParsedProductItem>?>{
        return productList
    }

    fun refresh(){
        loader.refresh();
    }
}
