/*
 * Republishes the repository's product list in sorted order: an observer added at construction
 * sorts each update into productListLiveData.
 */
package com.alvevel.phonics.course.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.alvevel.phonics.course.ProductListViewModel2
import com.alvevel.phonics.course.gsonparsemodel.ParsedProductItem

/**
 * 课程ViewModel
 */
class ProductListViewModel(private val productListRepository: ProductListViewModel2) : ViewModel() {
    /**
     * Null or empty input publishes null; otherwise groups are ordered by groupindex, and each
     * courselist is sorted in place by courseindex.
     */
    private fun applyProductList(products: List<ParsedProductItem>?){
        if (products.isNullOrEmpty()){
            productListLiveData.value = null
        } else {
            val sortedProducts = products.sortedBy { it.groupindex }
            sortedProducts.forEach {
                it.courselist?.sortBy { it.courseindex }
            }
            productListLiveData.value = sortedProducts
        }
    }
    /**
     * Initialized before the init block, so an immediate delivery from observeForever can write to
     * it.
     */
    val productListLiveData = MutableLiveData<List<ParsedProductItem>?>()

    fun refresh(){
        productListRepository.refresh()
    }

    private val productsSource = productListRepository.getProducts()
    private val productsObserver = Observer<List<ParsedProductItem>?> { applyProductList(it) }

    init {
        productsSource.observeForever(productsObserver)
    }

    /**
     * observeForever is not tied to a lifecycle, so the observer must be removed here.
     */
    override fun onCleared() {
        productsSource.removeObserver(productsObserver)
        super.onCleared()
    }
}
