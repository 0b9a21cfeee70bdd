package com.drarorel.android.cnkimobile.search.tranass;

/**
 * 定义翻译助手对外公开的接口
 * */
public interface TranassView {

    /**
     * 实现点击搜索二级菜单的接口
     * @param index 选中的搜索二级菜单的位置
     * */
    void handleSubMenu(int index);

}
