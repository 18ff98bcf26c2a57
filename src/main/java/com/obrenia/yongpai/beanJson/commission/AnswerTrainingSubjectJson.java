/*
 * A reply that carries a list of TrainingSubjectBean questions in data, on top of what NewBaseJson
 * provides. data is null until set.
 */
package com.obrenia.yongpai.beanJson.commission;

import com.obrenia.yongpai.JobPart.JsonBean.NewBaseJson;
import com.obrenia.yongpai.bean.commission.TrainingSubjectBean;
import java.util.List;

public class AnswerTrainingSubjectJson extends NewBaseJson {
	private List<TrainingSubjectBean> data;

	public List<TrainingSubjectBean> getData() {
		return data;
	}

	public void setData(List<TrainingSubjectBean> data) {
		this.data = data;
	}
}
