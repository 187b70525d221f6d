// Stands in for the maker's recommend widget data (recommend.RecommendData): one card entry.
package recommend;

public class RecommendData {
    private String title;
    private int typeId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
