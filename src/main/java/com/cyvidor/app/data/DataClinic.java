package com.cyvidor.app.data;

/**
 * One panel clinic of the verification lists, with its distance from the member in metres (0 when
 * no position is known).
 */
public class DataClinic
{
	private String name;
	private String address;
	private String clinicId;
	/**
	 * The coordinates are kept as the strings the constructor was given.
	 */
	private String coordinateX;
	private String coordinateY;
	private float metres;

	public DataClinic(String name, String address, String clinicId, String coordinateX, String coordinateY, float metres)
	{
		this.name = name;
		this.address = address;
		this.clinicId = clinicId;
		this.coordinateX = coordinateX;
		this.coordinateY = coordinateY;
		this.metres = metres;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The server's ClinicId.
	 */
	public String getId()
	{
		return clinicId;
	}

	public float getDistanceInKM()
	{
		// Float division, so 1500 metres gives 1.5. A clinic with no known position gives 0.
		return metres / 1000;
	}
}
