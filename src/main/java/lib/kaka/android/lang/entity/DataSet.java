package lib.kaka.android.lang.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list: its rows and the paging they belong to.
 */
public class DataSet<E> implements Serializable {

	private static final long serialVersionUID = -6016542455185574006L;

	private List<E> data;
	private Paging paging;

	public List<E> getData() {
		return data;
	}

	public void setData(List<E> data) {
		this.data = data;
	}

	public Paging getPaging() {
		return paging;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}
}
