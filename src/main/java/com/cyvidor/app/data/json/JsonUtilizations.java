/*
 * Parses a JSON object's "Utilizations" array into a DataUtilizations list, one entry per array
 * element, with every field copied as a string. readJson fills the list, isConnection reports
 * whether a whole array was read, getData exposes the list, and Destroy empties and drops it.
 */
package com.cyvidor.app.data.json;

import com.cyvidor.app.data.DataUtilizations;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtilizations 
{
	private final String UTILIZATIONS				= "Utilizations";
	private final String EMP_IDENTITY				= "UserEmpId";
	private final String DEP_IDENTITY				= "UserDepId";
	private final String BENEFIT_DESCRIPTION		= "BenefitDescription";
	private final String LIMIT						= "Limit";
	private final String AMOUNT_USED				= "AmountUsed";
	private final String BALANCE					= "Balance";
	private final String BENEFIT_TYPE				= "BenefitType";
	
	private boolean _isConnection;
	
	private DataUtilizations data;
	
	public JsonUtilizations()
	{
		data = new DataUtilizations();
	}
	
	public void readJson(JSONObject ob)
	{
		if(ob!=null)
		{
			try 
			{
				// A missing array or field, or an element that is not an object, throws here;
				// entries added before that stay in the list and the flag is not set.
				JSONArray ar = ob.getJSONArray(UTILIZATIONS);
				for(int i = 0; i<ar.length();i++)
				{
					JSONObject obUtilizations = ar.getJSONObject(i);
					
					DataUtilizations.UtilizationValue value = data.initValue();
					value.EmpIdentity=obUtilizations.getString(EMP_IDENTITY);
					value.DepIdentity=obUtilizations.getString(DEP_IDENTITY);
					value.BenefitDescription=obUtilizations.getString(BENEFIT_DESCRIPTION);
					value.Limit=obUtilizations.getString(LIMIT);
					value.AmountUsed=obUtilizations.getString(AMOUNT_USED);
					value.Balance=obUtilizations.getString(BALANCE);
					value.BenefitType=obUtilizations.getString(BENEFIT_TYPE);
					
					data.add(value);
				}
				_isConnection = true;
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	public void Destroy()
	{
		// After this, getData returns null.
		data.clear();
		data = null;
		_isConnection = false;
	}
	
	public boolean isConnection()
	{
		return _isConnection;
	}

	public DataUtilizations getData() 
	{
		return data;
	}
}
