package app.productinfo;

/**
 * 产品信息
 */
public abstract class ProductInfo {

    /**
     * 获取产品名
     *
     * @return product name.
     */
    public abstract String getName();

    /**
     * 获取产品版本
     *
     * @return product version.
     */
    public abstract String getVersion();
}
