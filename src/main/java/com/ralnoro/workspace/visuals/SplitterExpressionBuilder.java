package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AbstractTransformation;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.TextStore;

/**
 * The ExpressionBuilder component for the Splitter transformation.
 * The main difference between this class and ExpressionBuilder is that this
 * class takes a TextStore object and move the data in and out with the TextStore
 */

public class SplitterExpressionBuilder extends ExpressionBuilderTab
{

	/**
	 * The text is read from the store only when the object is constructed. Loading shows that same
	 * text, while saving writes the builder's current text back to the store.
	 */
	protected TextStore m_textStore;

	public SplitterExpressionBuilder(AbstractTransformation metadataObject, TextStore store)
	{
		super(metadataObject);
		m_Metadata = metadataObject;
		m_textStore = store;
		m_sExpression = m_textStore.getStoredText();
	}

	public boolean doDataExchange(boolean save) throws MdException
	{
		if (!save)
		{
			m_builder.setDataSourceTreeModel(new MyDataSourceTree(this, m_Metadata));
			m_builder.setExpressionText(m_sExpression);
		}
		else
		{
			m_textStore.setStoredText(m_builder.getExpressionText());
		}

		return true;
	}

}
