/*
 * Holds one vehicle's description as public mutable fields: size and weight figures, purpose, seat
 * count, plate data and several coded categories. Each nested class only groups the int codes for
 * one coded field. Most of these code groups use single-bit values (1, 1<<1, 1<<2…), so distinct
 * codes never share a bit; TruckFunction instead counts 0 to 9. The full constructor sets every
 * field. The short one sets only the passenger-car fields. toString prints every field, set or
 * not.
 */
package com.ellaza.navi;

public class VehicleInfo {

	/**
	 * 货车资料-货车高度
	 */
	public float height = 0;
	/**
	 * 货车资料-货车宽度
	 */
	public float width = 0;
	/**
	 * 货车资料-货车载重
	 */
	public int payload = 0;
	/**
	 * 货车资料-轴重
	 */
	public int axelWeight = 0;
	/**
	 * 货车资料-轴数 
	 */
	public int axelCount = 0;
	/**
	 * 是否有通行证
	 */
	public boolean hasPassport = true;

	/**
	 * Values for the purpose field: 0 is car and 1 is truck, so an unset purpose reads as car.
	 */
	public class PurposeType {
		/**
		 * 汽车
		 */
		public static final int car = 0;
		/**
		 * 货车
		 */
		public static final int truck = 1;
	}
	/**
	 * 车辆用途，默认汽车
	 * @see com.ellaza.navi.VehicleInfo.PurposeType
	 */
	public int purpose;

	/**
	 * 汽车座位数
	 */
	public int seatNum;

	/**
	 * Single-bit codes in bits 0 to 3, for example heavy = 8; none = 0 carries no bit.
	 */
	public class TruckLoadType {
		/**
		 * 默认
		 */
		public static final int none = 0;
		/**
		 * 微型
		 */
		public static final int mini = 1;
		/**
		 * 轻型
		 */
		public static final int light = 1 << 1;
		/**
		 * 中型
		 */
		public static final int medium = 1 << 2;
		/**
		 * 重型
		 */
		public static final int heavy = 1 << 3;
	}
	/**
	 * 货车载重
	 * @see com.ellaza.navi.VehicleInfo.TruckLoadType
	 */
	public int truckLoadType;

	/**
	 * These codes sit in bits 4 to 9, clear of TruckLoadType's bits 0 to 3. So heavy | semiTrailer
	 * = 8 | 64 = 72, and either part can still be masked back out. trailer (1<<7) and semiTrailer
	 * (1<<6) are listed out of bit order.
	 */
	public class TruckType {
		/**
		 * 默认
		 */
		public static final int none = 0;
		/**
		 * 拖挂
		 */
		public static final int trailerTowing = 1 << 4;
		/**
		 * 牵引
		 */
		public static final int semiTrailerTowing = 1 << 5;
		/**
		 * 挂车
		 */
		public static final int trailer = 1 << 7;
		/**
		 * 半挂
		 */
		public static final int semiTrailer = 1 << 6;
		/**
		 * 特型
		 */
		public static final int specialTruck = 1 << 8;
		/**
		 * 其他
		 */
		public static final int other = 1 << 9;
	}
	/**
	 * 汽车类型
	 * @see com.ellaza.navi.VehicleInfo.TruckType
	 */
	public int truckType;

	/**
	 * Plain sequential numbers, not bits, so only one value fits at a time: delivery | transport =
	 * 1 | 2 = 3, which reads back as facility.
	 */
	public class TruckFunction {
		/**
		 * 默认
		 */
		public static final int none = 0;
		/**
		 * 运输型
		 */
		public static final int delivery = 1;
		/**
		 * 载客型
		 */
		public static final int transport = 2;
		/**
		 * 工程型
		 */
		public static final int facility = 3;
		/**
		 * 农用型
		 */
		public static final int farm = 4;
		/**
		 * 危险品—爆炸品运输车
		 */
		public static final int withAnExplosiveLoad = 5;
		/**
		 * 危险品—带放射性和腐蚀性物品运输车
		 */
		public static final int withAWaterPollutingLoad = 6;
		/**
		 * 危险品—其他危险品运输车
		 */
		public static final int withOtherDangerousLoads = 7;
		/**
		 * 邮寄型
		 */
		public static final int mail = 8;
		/**
		 * 罐车型
		 */
		public static final int tanker = 9;
	}
	/**
	 * 汽车功能
	 * @see com.ellaza.navi.VehicleInfo.TruckFunction
	 */
	public int truckFunction;

	/**
	 * Single-bit codes: fuel 1, fuelAndElectric 2, electric 4.
	 */
	public class EnergyType {
		/**
		 * 默认
		 */
		public static final int none = 0;
		/**
		 * 燃油车
		 */
		public static final int fuel = 1;
		/**
		 * 汽油/电混合动力车
		 */
		public static final int fuelAndElectric = 1 << 1;
		/**
		 * 纯电动车
		 */
		public static final int electric = 1 << 2;
	}
	/**
	 * 能源种类
	 * @see com.ellaza.navi.VehicleInfo.EnergyType
	 */
	public int energyType;

	/**
	 * Each national level is its own bit, running from national_1 = 1 to national_5 = 16.
	 */
	public class EmissionStandard {
		/**
		 * 默认
		 */
		public static final int none = 0;
		/**
		 * 国一
		 */
		public static final int national_1 = 1;
		/**
		 * 国二
		 */
		public static final int national_2 = 1 << 1; 
		/**
		 * 国三
		 */
		public static final int national_3 = 1 << 2; 
		/**
		 * 国四
		 */
		public static final int national_4 = 1 << 3; 
		/**
		 * 国五
		 */
		public static final int national_5 = 1 << 4; 
	}
	/**
	 * 排放标准
	 * @see com.ellaza.navi.VehicleInfo.EmissionStandard
	 */
	public int emissionStandard;

	/**
	 * 牌照号码
	 */
	public String plateNumber;

	/**
	 * Single-bit colour codes from blue = 1 to green = 16; none = 0.
	 */
	public class PlateColor {
		/**
		 * 默认
		 */
		public static final int none = 0;
		/**
		 * 蓝色
		 */
		public static final int blue = 1;
		/**
		 * 黄色
		 */
		public static final int yellow = 1 << 1;
		/**
		 * 黑色
		 */
		public static final int black = 1 << 2;
		/**
		 * 白色
		 */
		public static final int white = 1 << 3;
		/**
		 * 绿色
		 */
		public static final int green = 1 << 4;
	}
	/**
	 * 牌照颜色
	 * @see com.ellaza.navi.VehicleInfo.PlateColor
	 */
	public int plateColor;

	/**
	 * 是否临时牌照
	 */
	public boolean isTemporaryPlate;

	/**
	 * Stores every argument as given, with no range or code checks, so any int is accepted for the
	 * coded fields.
	 */
	public VehicleInfo(float height, float width, int payload, int axelWeight, int axelCount, int purpose,
			boolean hasPassport, int seatNum, int truckLoadType, int truckType, int truckFunction, int energyType,
			int emissionStandard, String plateNumber, int plateColor, boolean isTemporaryPlate) {
		super();
		this.height = height;
		this.width = width;
		this.payload = payload;
		this.axelWeight = axelWeight;
		this.axelCount = axelCount;
		this.purpose = purpose;
		this.hasPassport = hasPassport;
		this.seatNum = seatNum;
		this.truckLoadType = truckLoadType;
		this.truckType = truckType;
		this.truckFunction = truckFunction;
		this.energyType = energyType;
		this.emissionStandard = emissionStandard;
		this.plateNumber = plateNumber;
		this.plateColor = plateColor;
		this.isTemporaryPlate = isTemporaryPlate;
	}
	/**
	 * 
	 * @param purpose        车辆用途
	 * @param plateNumber    牌照号码
	 * @param plateColor     牌照颜色
	 * @param energyType     能源种类
	 * @param hasPassport    是否有通行证
	 * @param isTemporaryPlate    是否临时牌照
	 * @param seatNum        汽车座位数
	 */
	public VehicleInfo(int purpose,String plateNumber,int plateColor,int energyType, boolean hasPassport,boolean isTemporaryPlate,int seatNum){
		// Only the car-related fields are set here. Height, width, payload, axelWeight, axelCount
		// and the truck, load, function and emission codes stay 0, which matches each code group's
		// none or car value. The hasPassport initializer of true is replaced by the argument.
		this.purpose = purpose;
		this.plateNumber = plateNumber;
		this.plateColor = plateColor;
		this.energyType = energyType;
		this.hasPassport = hasPassport;
		this.isTemporaryPlate = isTemporaryPlate;		
		this.seatNum = seatNum;
	}

	/**
	 * plateNumber is wrapped in single quotes, so a null plate prints as 'null' and an empty one
	 * as ''.
	 */
	@Override
	public String toString() {
		return "VehicleInfo{" +
				"height=" + height +
				", width=" + width +
				", payload=" + payload +
				", axelWeight=" + axelWeight +
				", axelCount=" + axelCount +
				", purpose=" + purpose +
				", hasPassport=" + hasPassport +
				", seatNum=" + seatNum +
				", truckLoadType=" + truckLoadType +
				", truckType=" + truckType +
				", truckFunction=" + truckFunction +
				", energyType=" + energyType +
				", emissionStandard=" + emissionStandard +
				", plateNumber='" + plateNumber + '\'' +
				", plateColor=" + plateColor +
				", isTemporaryPlate=" + isTemporaryPlate +
				'}';
	}
}
