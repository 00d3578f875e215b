/*
 * Lets callers show any View class in a RecyclerView by handing it BindItems instead of writing a
 * new adapter. Each item's view class is mapped to an int view type the first time it is seen.
 * onCreateViewHolder builds an instance of that class through its one-argument Context
 * constructor, falling back to NoneView. onBindViewHolder passes the item's data to the holder and
 * stores it as the row's Ids.data tag, which row clicks pass to the current listener. The
 * remaining methods build a new item list and hand it to setItems.
 */
package com.obvalia.widget.recyclerview

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import app.module.res.Ids
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import java.lang.reflect.InvocationTargetException

/***
 * 快速的Recyclerview adapter
 * 可以不重写Adapter即可将View添加到列表中
 */
class FastRecyclerViewAdapter(context: Context) : BaseRecyclerViewAdapter<BindItem>(context) {
    /**
     * viewClasses and classToViewType are inverse maps, filled together only by registerViewType.
     */
    private val viewClasses = SparseArray<Class<*>>()
    private val classToViewType = HashMap<Class<*>, Int>()
    /**
     * Starts at -1 so the first registration, NoneView in init, gets type 0, which matches the
     * initial defaultViewType.
     */
    private var lastViewType = -1

    /***
     * 默认的viewType
     */
    private var defaultViewType = 0

    /***
     * item点击监听器
     */
    private var clickListener: OnItemClickListener<Any>? = null

    init {
        registerViewType(NoneView::class.java)
        defaultViewType = getViewType(NoneView::class.java)
    }

    /***
     * 获取ViewType
     * @param viewClass
     * @return ViewType
     */
    private fun getViewType(viewClass: Class<*>): Int {
        // Unknown classes are registered on first sight, so types are numbered in the order
        // classes first appear: NoneView 0, then 1, 2 and so on.
        val findType = classToViewType[viewClass]
        return findType ?: registerViewType(viewClass)
    }

    /***
     * 注册一个ViewType
     * @param clazz Class对象，需要继承于 @see View
     * @return ViewType
     */
    private fun registerViewType(clazz: Class<*>?): Int {
        if (clazz == null) {
            return defaultViewType
        }
        lastViewType++
        viewClasses.put(lastViewType, clazz)
        classToViewType[clazz] = lastViewType
        return lastViewType
    }

    /**
     * 创建view
     *
     * @param viewType 当前正在创建的view的类型
     * @return 该类型对应的View，创建失败时返回NoneView
     */
    protected fun createView(viewType: Int): View {
        val viewClass = viewClasses[viewType]
        if (viewClass != null) {
            var view: Any? = null
            try {
                // Only a constructor taking exactly one Context is used, and making it accessible
                // lets private constructors work. Any of the caught failures leaves view null, so
                // a NoneView is shown instead.
                val constructor = viewClass.getDeclaredConstructor(Context::class.java)
                constructor.isAccessible = true
                view = constructor.newInstance(context) as View
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InstantiationException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
            return if (view == null) {
                NoneView(context)
            } else {
                // The listener is handed over only when a view is created, so a listener set later
                // reaches ClickableItem views only as new ones are built. The row click below
                // reads the current field on every click.
                if (view is ClickableItem<*>) {
                    if (clickListener != null) {
                        (view as ClickableItem<Any>).setClickListener(clickListener!!)
                    }
                }
                (view as View).setOnClickListener(object : View.OnClickListener {
                    @AutoClick
                    override fun onClick(v: View) {
                        /**
                         * 将本次点击交给AutoClick记录
                         */
                        AutoClickHelper.recordClick(v)
                        if (clickListener != null) {
                            clickListener!!.onItemClick(v, v.getTag(Ids.data))
                        }
                    }
                })
                view
            }
        }
        return NoneView(context)
    }

    override fun getItemViewType(position: Int): Int {
        val bindItem = getItems()[position]
        val viewClass = bindItem.getViewClass()
        return if (viewClass != null) {
            getViewType(viewClass)
        } else defaultViewType
    }

    override fun onBindViewHolder(holder: MViewHolder, position: Int) {
        val bindItem = getItems()[position]
        holder.bind(bindItem.getData())
        // The tag is rewritten on every bind, so after recycling a click reports the data of the
        // row the view now shows.
        holder.itemView.setTag(Ids.data, bindItem.getData())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MViewHolder {
        val view = createView(viewType)
        return MViewHolder(view)
    }

    fun setClickListener(clickListener: OnItemClickListener<Any>?) {
        this.clickListener = clickListener
    }

    fun getClickListener(): OnItemClickListener<Any>? {
        return clickListener
    }

    // The same setter and list changes under the names other screens use.

    @Suppress("UNCHECKED_CAST")
    fun setOnItemClickListener(clickListener: OnItemClickListener<*>?) {
        this.clickListener = clickListener as OnItemClickListener<Any>?
    }

    fun updateItems(items: List<BindItem>?) {
        setItems(items)
    }

    /** Removes every row shown by viewClass. */
    fun removeItem(viewClass: Class<*>) {
        setItems(getItems().filter { it.getViewClass() != viewClass })
    }

    /** Puts data shown by viewClass at index, in place of any row of that class. */
    fun addItem(index: Int, data: Any?, viewClass: Class<*>) {
        // The index counts positions after rows of viewClass are removed and is clamped to that
        // range: with three rows left, index 10 inserts at 3 and index -1 at 0.
        val rest = getItems().filter { it.getViewClass() != viewClass }.toMutableList()
        rest.add(index.coerceIn(0, rest.size), BindItemFactory.create(data, viewClass))
        setItems(rest)
    }

    /** Replaces the rows with items, keeping the rows of keepClass first. */
    fun resetItems(keepClass: Class<*>, items: List<BindItem>) {
        // Kept rows stay in their current order ahead of the new items; all other existing rows
        // are dropped.
        setItems(getItems().filter { it.getViewClass() == keepClass } + items)
    }
}
